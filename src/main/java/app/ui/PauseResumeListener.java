/*
 * Pauses or resumes syncing when its button is clicked, and relabels the button.
 */
package app.ui;

import com.lanladex.presentation.dialog.sync.SyncFooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

public class PauseResumeListener extends SelectionAdapter {
    final SyncContext sync;
    final Button pauseButton;
    final SyncFooterPane footer;

    public PauseResumeListener(SyncFooterPane syncFooterPane, SyncContext syncManager, Button button) {
        this.footer = syncFooterPane;
        this.sync = syncManager;
        this.pauseButton = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // The label always names the action the next click will take: Pause after resuming, Resume
        // after pausing.
        if (this.sync.isPaused()) {
            this.sync.resumeSync();
            this.pauseButton.setText(Messages.getString("PauseBackupAndSyncButton.Pause"));
            return;
        }
        this.sync.pauseSync();
        this.pauseButton.setText(Messages.getString("PauseBackupAndSyncButton.Resume"));
    }
}
