/*
 * Disposes both the header menu and the row menu when the widget it is registered on is disposed,
 * so the two menus go away with it.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Menu;

class MenuDisposeListener implements DisposeListener {
	final SyncTableView tableView;
	final Menu headerMenu;
	final Menu itemMenu;

	MenuDisposeListener(SyncTableView tableView, Menu headerMenu, Menu itemMenu) {
		this.tableView = tableView;
		this.headerMenu = headerMenu;
		this.itemMenu = itemMenu;
	}

	@Override
	public void widgetDisposed(DisposeEvent event) {
		headerMenu.dispose();
		itemMenu.dispose();
	}
}
