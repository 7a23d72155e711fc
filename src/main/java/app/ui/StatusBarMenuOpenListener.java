package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarMenuOpenListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarMenuOpenListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	/**
	 * An ContentException from showing properties is swallowed, so a failed lookup leaves nothing on
	 * screen.
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		try {
			StatusBar.getContext(statusBar).showProperties(statusBar.getShell());
		} catch (ContentException ex) {
		}
	}
}
