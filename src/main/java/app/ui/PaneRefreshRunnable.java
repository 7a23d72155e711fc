/*
 * Wraps the pane's refresh in a Runnable, so it can be handed to an executor or posted to a
 * display.
 */
package app.ui;

import com.lanladex.presentation.dialog.dialog.DeleteUserAccountCheckPane;

public class PaneRefreshRunnable implements Runnable {
	final DeleteUserAccountCheckPane pane;

	public PaneRefreshRunnable(final DeleteUserAccountCheckPane pane) {
		this.pane = pane;
	}

	@Override
	public void run() {
		this.pane.refresh();
	}
}
