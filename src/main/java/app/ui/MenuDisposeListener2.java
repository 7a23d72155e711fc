/*
 * Disposes the given context menu and blank menu together when the widget it is registered on is
 * disposed, so both menus share that widget's lifetime.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

public class MenuDisposeListener2 implements DisposeListener {
	final DetailsView view;
	final Menu contextMenu;
	final Menu blankMenu;
	
	public MenuDisposeListener2(DetailsView view, Menu contextMenu, Menu blankMenu) {
		this.view = view;
		this.contextMenu = contextMenu;
		this.blankMenu = blankMenu;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		contextMenu.dispose();
		blankMenu.dispose();
	}
}
