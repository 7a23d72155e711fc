/*
 * On every edit, the folder field's text is copied into the model and the dialog refreshed; while
 * the field has focus, that refresh delays the validation message.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class FolderTextModifyListener implements ModifyListener {

	final SyncFolderDialog owner;

	FolderTextModifyListener(final SyncFolderDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void modifyText(final ModifyEvent modifyEvent) {
		owner.getModel().setFolderName(this.owner.folderText.getText());
                 this.owner.refresh2();
	}
}
