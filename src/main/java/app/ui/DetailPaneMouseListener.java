/*
 * Any mouse press on the detail pane toggles the browser sidebar through the context. The button
 * that was pressed is not checked, and neither is the pane.
 */
package app.ui;

import com.lanladex.presentation.browser.panes.DetailPane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class DetailPaneMouseListener extends MouseAdapter {
	final BrowserContext context;
	final DetailPane pane;	

	public DetailPaneMouseListener(DetailPane pane, BrowserContext context) {
		this.pane = pane;
		this.context = context;
	}

	@Override
	public void mouseDown(MouseEvent e) {		
		context.toggleSidebar();
	}
}
