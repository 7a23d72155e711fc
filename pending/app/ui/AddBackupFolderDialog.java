package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddBackupFolderDialog extends BackupAction {
    final AddBackupFolderAction2 action;

    AddBackupFolderDialog(AddBackupFolderAction2 action, boolean flag) {
        this.action = action;
        // The field is assigned before super is called, so getShell2 can work if the superclass
        // constructor calls it.
        super(flag);
    }

    @Override
    public Shell getShell2() {
        return this.action.getContext().getShell();
    }
}
