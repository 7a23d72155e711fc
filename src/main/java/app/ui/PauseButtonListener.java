package app.ui;

import com.lanladex.presentation.dialog.FooterPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Pauses or resumes the sync and backup tasks and switches the button label to match.
 */
public class PauseButtonListener extends SelectionAdapter {

	private final FooterPane pane;
	private final SyncContext sync;
	private final Button button;

	public PauseButtonListener(FooterPane pane, SyncContext sync, Button button) {
		this.pane = pane;
		this.sync = sync;
		this.button = button;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (sync.isPaused()) {
			sync.resumeSync();
			button.setText(Messages.getString("PauseBackupAndSyncButton.Pause"));
		} else {
			sync.pauseSync();
			button.setText(Messages.getString("PauseBackupAndSyncButton.Resume"));
		}
		pane.layout();
	}
}
