package app.ui;

import com.lanladex.presentation.dialog.sync.BackupOverviewActionPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs the backup pane's play action, then brings the pane's buttons up to date.
 */
public class PlayButtonListener extends SelectionAdapter {

    private final BackupOverviewActionPane pane;

    public PlayButtonListener(BackupOverviewActionPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        BackupOverviewActionPane.getPlayAction(pane).execute();
        pane.updateEnabled();
    }
}
