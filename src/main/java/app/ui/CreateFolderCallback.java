/*
 * Background step of the create-folder flow: it looks up the newly named folder under the target
 * node and hands it to a CreateFolderFinisher on the dialog's UI thread.
 */
package app.ui;

class CreateFolderCallback implements ProgressTask2 {

    final RemoteNode target;
    final CreateFolderDialogModel nameSource;
    final FileTreeNode item;
    final CreateFolderListener2 owner;

    CreateFolderCallback(CreateFolderListener2 owner, RemoteNode target,
                         CreateFolderDialogModel nameSource, FileTreeNode item) {
        this.owner = owner;
        this.target = target;
        this.nameSource = nameSource;
        this.item = item;
    }

    @Override
    public void execute(ProgressMonitor step) throws ContentException {
        // Resolves the child by the path entered in the name model; a ContentException propagates
        // to the task runner.
        final RemoteNode newNode = this.target.getChild(this.nameSource.getFolderPath());
        // Widget work must happen on the UI thread, so the finishing steps are queued through the
        // dialog's control.
        FacadeApplication.asyncExecWidget(this.owner.owner.dialog.getControl(), new CreateFolderFinisher(this, newNode));

    }

    @Override
    public boolean handleException(Exception e) {
        return true;
    }
}
