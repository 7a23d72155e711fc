/*
 * Runs on the UI thread after a folder is created: it reloads the parent tree node, makes the new
 * folder the dialog model's folder, and reveals it in the tree.
 */
package app.ui;

class CreateFolderFinisher implements Runnable {

    final RemoteNode target;
    final CreateFolderCallback owner;

    CreateFolderFinisher(CreateFolderCallback owner, RemoteNode target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        // Reloads the parent node before the reveal below, which walks the tree down to the new
        // folder.
        this.owner.item.loadNow();
        this.owner.owner.owner.dialog.getModel().setFolder(this.target);
        this.owner.owner.owner.dialog.reveal(this.target);
    }
}
