package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/**
 * Revalidates the key and refreshes the derived password on each edit.
 **/
class PasswordModifyListener2 implements ModifyListener {
	final PasswordDialog2 dialog;

	PasswordModifyListener2(PasswordDialog2 dialog) {
		this.dialog = dialog;
	}

	/**
	 * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
	 **/
	@Override
	public void modifyText(ModifyEvent e) {
		// Validation runs first so the message and OK state update before the derived text is
		// recomputed.
		dialog.validateKey();
		dialog.updateConfirm();
	}
}
