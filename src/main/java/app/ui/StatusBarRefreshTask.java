/*
 * Sets the download and upload rate labels from the current session, then reschedules the bar's
 * refresh task one second later.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

public class StatusBarRefreshTask implements Runnable {
	final StatusBar statusBar;

	public StatusBarRefreshTask(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void run() {
		// This check stops updates on disposed labels, and returning here also ends the
		// rescheduling chain.
		if (statusBar.isDisposed())
			return;

		StatusBar.getDownloadSpeedLabel(statusBar).setText(UserSession3.current().getDownloadRate());
		StatusBar.getUploadSpeedLabel(statusBar).setText(UserSession3.current().getUploadRate());
		statusBar.getDisplay().timerExec(1000, StatusBar.getRefreshTask(statusBar));
	}
}
