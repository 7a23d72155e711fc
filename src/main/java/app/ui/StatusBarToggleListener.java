/*
 * Runs the status bar's settings action on any mouse press, the same as
 * StatusBarSecondaryToggleListener.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarToggleListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarToggleListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		StatusBar.runSettingsActionOf(statusBar);
	}
}
