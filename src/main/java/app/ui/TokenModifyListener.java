package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Updates the dialog state when the token text is modified.
 */
class TokenModifyListener implements ModifyListener {
	final AddDeviceDialog2 dialog;
	TokenModifyListener(AddDeviceDialog2 addDeviceDialog2) {
		dialog = addDeviceDialog2;
	}

	/**
	 * Every edit re-validates, so the error colour tracks the text as it is typed.
	 */
	public void modifyText(ModifyEvent e) {
		dialog.updateState();
	}
}
