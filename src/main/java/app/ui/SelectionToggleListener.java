/*
 * Enables or disables four controls of the private-group dialog together: the secret link text,
 * the weblink item, the anyone-can-join checkbox and the confirmation checkbox. Each selection of
 * the secret-link checkbox sets them to match its state.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionToggleListener extends SelectionAdapter {

	final AddPrivateGroupDialog dialog;

	SelectionToggleListener(AddPrivateGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent selectionevent) {
		setControlsEnabled(this.dialog.secretLinkCheckbox.getSelection());
	}

	private void setControlsEnabled(boolean flag) {
		this.dialog.secretLinkText.setEnabled(flag);
		this.dialog.weblinkItem.setEnabled(flag);
		this.dialog.anyoneCanJoinCheckbox.setEnabled(flag);
		this.dialog.confirmationCheckbox.setEnabled(flag);
	}
}
