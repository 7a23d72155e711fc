package app.ui;

import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;

/**
 * Brings the enabled state of the backup pane's buttons up to date.
 */
public class ActionPaneRefreshTask implements Runnable {

    private final BackupOverviewActionPane pane;

    public ActionPaneRefreshTask(BackupOverviewActionPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        pane.updateEnabled();
    }
}
