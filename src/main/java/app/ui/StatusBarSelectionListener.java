/*
 * Opens the file or folder named by the selection event's text through the status bar's context.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StatusBarSelectionListener extends SelectionAdapter {
	final StatusBar statusBar;

	public StatusBarSelectionListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		StatusBar.getContext(statusBar).openFileOrFolder(e.text);
	}
}
