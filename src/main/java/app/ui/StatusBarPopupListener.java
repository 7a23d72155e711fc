/*
 * On a mouse press, opens the folder dialog on the bar's shell only when the context reports
 * itself editable; otherwise nothing happens.
 */
package app.ui;

import com.lanladex.presentation.browser.bars.StatusBar;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class StatusBarPopupListener extends MouseAdapter {
	final StatusBar statusBar;

	public StatusBarPopupListener(StatusBar statusBar) {
		this.statusBar = statusBar;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (StatusBar.getContext(statusBar).isEditable())
			StatusBar.getContext(statusBar).showFolderDialog(statusBar.getShell());
	}
}
