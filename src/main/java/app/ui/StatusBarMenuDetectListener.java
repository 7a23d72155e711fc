/*
 * Shows the status bar's lock menu whenever SWT detects a menu request on it, such as a
 * right-click.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

public class StatusBarMenuDetectListener implements MenuDetectListener {
	final StatusBar statusBar;

	public StatusBarMenuDetectListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void menuDetected(MenuDetectEvent e) {
		StatusBar.showLockMenuOf(statusBar);
	}
}
