/*
 * Removes the selected backup after the user confirms. A BackupFolder is deleted item by item
 * behind a progress dialog through RemoveBackupCallback. Other backups are detached by committing
 * a transfer: their default one, or one aimed at the account's folder when the source belongs to
 * someone else. isAvailable decides when this is allowed, and errors from either path reach the
 * presenter as a UserException.
 */
package app.ui;

public class RemoveBackupAction extends ContextAction2 {

    public RemoveBackupAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("SyncOverviewWindow.Remove");
    }

    @Override
    public void execute() {
        BackupInfo backup = this.getContext().getSyncSelection();

        try {
            if (backup instanceof BackupFolder) {
                BackupFolder folder = (BackupFolder) backup;
                if (FacadeApplication.getRootApp().confirm(this.getContext().getShell(), Messages.getString("SyncOverviewWindow.Remove.Title"), Messages.getString("SyncOverviewWindow.Remove.Message", folder.getNameString()))) {
                    FolderStats stats = folder.getStats();
                    // Progress is sized by files plus folders; for example, 12 files and 3 folders
                    // give 15 work units and a message showing 15.
                    long itemCount = stats.getFileCount() + stats.getFolderCount();
                    FixedWorkProgress progress = new FixedWorkProgress(Messages.getString("SyncOverviewWindow.Remove.Title"), Messages.getString("FileDeleteAction.DeletingItems", itemCount), new FixedWork(itemCount));
                    FacadeApplication.getRootApp().showProgress(this.getContext().getShell(), progress);
                    progress.submitProgressUpdate(new RemoveBackupCallback(this, folder), true);
                }
            } else {
                EntryNode account;
                // A backup that is not a Source counts as owned, so it takes the default-transfer
                // path.
                if (backup instanceof Source ? ((Source) backup).isOwnedByCurrentUser() : true) {
                    if (FacadeApplication.getRootApp().confirm(this.getContext().getShell(), Messages.getString("SyncOverviewWindow.Remove.TitleNoDelete"), Messages.getString("SyncOverviewWindow.Remove.MessageNoDelete", backup.getTaskName()))) {
                        backup.createDefaultTransfer().applyMode(CommandMode.COMMIT);
                    }
                } else {
                    // When the source cannot be deleted, the change is applied to the account's
                    // folder instead.
                    account = this.getContext().getAccount();
                    if (FacadeApplication.getRootApp().confirm(this.getContext().getShell(), Messages.getString("SyncOverviewWindow.Remove.TitleNoDelete"), Messages.getString("SyncOverviewWindow.Remove.MessageNoDelete", account.getDisplayName()))) {
                        backup.createTransfer(account.getFolder()).applyMode(CommandMode.COMMIT);
                    }
                }
            }
        } catch (ContentException e) {
            this.getContext().getPresenter().showError(new UserException(e));
        } catch (ServiceException e) {
            this.getContext().getPresenter().showError(new UserException(e));
        }

    }

    @Override
    public boolean isAvailable() {
        // No selection gives false, and non-Source backups or sources owned by the current user
        // give true. Otherwise the account's container must be a Group2 whose isAdmin returns
        // true, and a missing account or a ContentException during the check gives false.
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup == null) {
            return false;
        } else if (!(backup instanceof Source)) {
            return true;
        } else if (((Source) backup).isOwnedByCurrentUser()) {
            return true;
        } else {
            EntryNode account = this.getContext().getAccount();
            if (account == null) {
                return false;
            } else if (account.getContainer() instanceof Group2) {
                try {
                    return ((Group2) account.getContainer()).isAdmin();
                } catch (ContentException e) {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    @Override
    public String getToolTipText() {
        return Messages.getString("RemoveBackupAction.desc");
    }
}
