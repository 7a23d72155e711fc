package app.ui;

public class BackupNowAction extends ContextAction2 {

    public BackupNowAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("SyncOverviewWindow.6");
    }

    /**
     * Does nothing when the selection is not a backup; failures are shown through the presenter.
     */
    @Override
    public void execute() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup != null) {
            try {
                backup.runBackup();
            } catch (ContentException e) {
                this.getContext().getPresenter().showError(new UserException(e));
            }
        }

    }

    /**
     * Hidden for disabled or running backups and for those with a one-minute interval. A read
     * failure counts as unavailable.
     */
    @Override
    public boolean isAvailable() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup == null) {
            return false;
        } else {
            try {
                boolean enabled = !backup.isPaused();
                boolean everyMinute = backup.getFrequency() == Interval.MINUTE;
                return enabled && !backup.isProcessing() && !everyMinute;
            } catch (ContentException e) {
                return false;
            }
        }
    }

    @Override
    public String getToolTipText() {
        return Messages.getString("BackupNowAction.desc");
    }
}
