/*
 * Calls the pane's updateEnabled when run, so that refresh can be passed to anything that takes a
 * Runnable.
 */
package app.ui;

import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;

public class PaneUpdateTask implements Runnable {
    final BackupOverviewActionPane pane;

    public PaneUpdateTask(BackupOverviewActionPane pane) {
        this.pane = pane;
    }

    @Override
    public void run() {
        pane.updateEnabled();
    }
}
