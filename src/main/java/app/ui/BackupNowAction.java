/*
 * Starts the selected backup at once from a menu and decides when that is allowed. Both methods
 * read the controller's current selection, and errors from the run are shown through the
 * presenter.
 */
package app.ui;

import java.util.Calendar;

public class BackupNowAction extends ContextAction2 {

    public BackupNowAction(SyncController context) {
        super(context);
    }

    @Override
    public String getText() {
        return Messages.getString("SyncOverviewWindow.6");
    }

    @Override
    public void execute() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup != null) {
            try {
                // Scheduling the next run for now, with the same frequency, starts the backup.
                backup.runSync(Calendar.getInstance(), backup.getFrequency());
            } catch (ContentException e) {
                this.getContext().getPresenter().showError(new UserException(e));
            } catch (UserException e) {
                this.getContext().getPresenter().showError(e);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so that callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }

    }

    @Override
    public boolean isAvailable() {
        BackupInfo backup = this.getContext().getSyncSelection();
        if (backup == null) {
            return false;
        } else {
            try {
                boolean enabled = !backup.isPaused();
                boolean everyMinute = backup.getFrequency() == Interval.MINUTE;
                // Offered only for a backup that is not paused, not already processing and not set
                // to run every minute; a ContentException while reading these makes it
                // unavailable.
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
