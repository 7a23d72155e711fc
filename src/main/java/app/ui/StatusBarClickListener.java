/*
 * Runs the status bar's sync action on a press of any mouse button, the same call
 * StatusBarAltClickListener makes.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarClickListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarClickListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		StatusBar.runSyncActionOf(statusBar);
	}
}
