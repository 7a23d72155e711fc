/*
 * Runs the status bar's sync action on a press of any mouse button, the same call
 * StatusBarClickListener makes.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarAltClickListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarAltClickListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		StatusBar.runSyncActionOf(statusBar);
	}
}
