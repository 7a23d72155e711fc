/*
 * Opens the context's selection only on a press of button 1, the left button in SWT; other buttons
 * do nothing.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarLeftClickListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarLeftClickListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 1)
			StatusBar.getContext(statusBar).openSelection();
	}
}
