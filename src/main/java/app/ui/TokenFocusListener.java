package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Clears the table selection when the token field gains focus.
 */
class TokenFocusListener extends FocusAdapter {
	final AddDeviceDialog2 dialog;
	TokenFocusListener(AddDeviceDialog2 addDeviceDialog2) {
		dialog = addDeviceDialog2;
	}

	public void focusGained(FocusEvent e) {
		// setSelection(-1) deselects every row, so updateState falls back to the token rule.
		dialog.table.setSelection(-1);
		dialog.updateState();
	}
}
