/*
 * When the folder field loses focus, its text is stored and the dialog refreshed; since the field
 * no longer has focus, any validation message shows at once.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class FolderTextFocusListener extends FocusAdapter {

	final SyncFolderDialog owner;

	FolderTextFocusListener(final SyncFolderDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void focusLost(final FocusEvent focusEvent) {
		owner.getModel().setFolderName(this.owner.folderText.getText());
                 this.owner.refresh2();
	}
}
