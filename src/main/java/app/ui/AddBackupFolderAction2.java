/*
 * Menu action that is always enabled and, when run, opens the add-backup-folder dialog bound to
 * the controller's presenter.
 */
package app.ui;

public class AddBackupFolderAction2 extends ContextAction2 {

    public AddBackupFolderAction2(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("FileAddBackupFolderAction.name");
    }

    @Override
    public void execute() {
        // The dialog takes its shell from this action's controller, and it is bound with a null
        // second argument before it runs.
        BackupAction dialog = new AddBackupFolderDialog(this, false);
        dialog.bindContext(this.getPresenter(), null);
        dialog.execute();
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getToolTipText() {
        return Messages.getString("FileAddBackupFolderAction.desc");
    }

}
