/*
 * Opens an EditDetailsDialog when a detail pane gets a mouse press. The dialog is built from the
 * pane's shell, the session repository reached through the browser context, and the pane's details
 * source.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class DetailPaneDialogListener extends MouseAdapter {
	final BrowserContext context;
	final DetailPane pane;	

	public DetailPaneDialogListener(DetailPane pane, BrowserContext context) {
		this.pane = pane;
		this.context = context;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		EditDetailsDialog dialog = new EditDetailsDialog(pane.getShell(), 
				context.getSession().getRepository(), DetailPane.getDetailsSource(pane));

		dialog.open();
	}
}
