/*
 * Pushes every edit of the name field into the model and calls the dialog's refresh, so the
 * preview and validation follow each change.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameModifyListener2 implements ModifyListener {
	
	final AddPrivateGroupDialog dialog;

	NameModifyListener2(final AddPrivateGroupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void modifyText(final ModifyEvent event) {
		this.dialog.getModel().setGroupName(this.dialog.nameText.getText());
		this.dialog.refresh();
	}
}
