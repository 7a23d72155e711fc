/*
 * Pause/resume toggle for all transfers. It checks the manager's paused state, pauses or resumes,
 * sets the button text to the opposite action, refreshes the selection state and posts
 * DOWNLOAD_STATE_CHANGED with this class's simple name.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StopButtonListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;
	
	public StopButtonListener(final TransferWindowPane tp) {
		transferPane = tp;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		if (!TransferWindowPane.getTransferManager(transferPane).isPaused()) {
			// The label names the action the next press will take, so a running manager gets
			// "resume" before it is paused.
			transferPane.stopButton.setText(Messages.getString("DownloadsPane.ResumeAll"));  //$NON-NLS-1$
			TransferWindowPane.getTransferManager(transferPane).pause();
		} else {
			transferPane.stopButton.setText(Messages.getString("DownloadsPane.PauseAll"));  //$NON-NLS-1$
			TransferWindowPane.getTransferManager(transferPane).resumeDownloads();
		}
		TransferWindowPane.refreshSelection(transferPane);
		UserSession3.eventBus().postEvent(AppEvent.DOWNLOAD_STATE_CHANGED, this.getClass().getSimpleName());
	}

}
