/*
 * Create-folder model whose parent name is the folder key of the folder-selection dialog's model,
 * or a localized message if that key cannot be read.
 */
package app.ui;

class ParentFolderName extends CreateFolderDialogModel {

    final CreateFolderListener2 owner;

    ParentFolderName(CreateFolderListener2 owner, RemoteNode parent) throws ContentException {
        super(parent);
        this.owner = owner;
    }

    @Override
    public String getParentName() {
        try {
            return this.owner.owner.dialog.getModel().getFolderKey();
        } catch (ContentException e) {
            return Messages.getString("MParent.9");
        }
    }
}
