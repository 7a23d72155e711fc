/*
 * A BackupAction that looks up its shell through the owning action's controller each time it is
 * asked, rather than storing it.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class AddBackupFolderDialog extends BackupAction {
    final AddBackupFolderAction2 action;

    AddBackupFolderDialog(AddBackupFolderAction2 action, boolean flag) {
        super(flag);
        this.action = action;
    }

    @Override
    public Shell getShell() {
        return this.action.getContext().getShell();
    }
}
