/*
 * Chooses the table's context menu at each menu request, based on where it was opened: the given
 * default menu over the header, the table's context menu filled in for the clicked row, or no menu
 * over empty space.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;

class TableContextMenuListener implements Listener {
	final SyncTableView tableView;
	final Menu defaultMenu;

	TableContextMenuListener(SyncTableView tableView, Menu defaultMenu) {
		this.tableView = tableView;
		this.defaultMenu = defaultMenu;
	}

	@Override
	public void handleEvent(Event event) {
		// The event coordinates are in display space; mapping them to the table makes them
		// comparable with the client area and usable with getItem.
		Point c = tableView.table.getDisplay().map(null, tableView.table, new Point(event.x, event.y));
		Rectangle b = tableView.table.getClientArea();
		if (b.y <= c.y && c.y < (b.y + tableView.table.getHeaderHeight())) {
			// clicked in header
			tableView.table.setMenu(defaultMenu);
		}
		else {
			if (tableView.table.getItem(c) != null) {
				if (tableView.contextMenu != null) {
					SyncOverviewItem oi = (SyncOverviewItem) tableView.table.getItem(c).getData();
					tableView.contextMenu.setSelection(oi.getNode(), oi.getBackup());
					tableView.contextMenu.refreshActions();
					tableView.table.setMenu(tableView.contextMenu.getMenu());
				}
			}
			else {
				// reset menu to nothing for empty rows
				tableView.table.setMenu(null);
			}
		}
	}
}
