package app.ui;

import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Disables the play button of the pane and runs its play action when
 * selected.
 *
 */
public class PaneRunSelectionAdapter extends SelectionAdapter {
    final BackupOverviewActionPane pane;

    public PaneRunSelectionAdapter(BackupOverviewActionPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionevent) {
        // The play button is disabled before the action runs, so a second click cannot start it
        // again while it stays disabled.
        BackupOverviewActionPane.getPlayButton(pane).setEnabled(false);
        BackupOverviewActionPane.getPlayAction(pane).execute();
    }
}
