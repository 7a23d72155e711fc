/*
 * Copies a menu item's checked state onto one table column's visibility, then redraws every row so
 * the cells match the new set of columns.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

class ColumnVisibilityListener implements Listener {
	final SyncTableView tableView;
	final SyncColumn column;
	final MenuItem menuItem;

	ColumnVisibilityListener(SyncTableView tableView, SyncColumn column, MenuItem menuItem) {
		this.tableView = tableView;
		this.column = column;
		this.menuItem = menuItem;
	}

	@Override
	public void handleEvent(Event event) {
		column.setVisible(menuItem.getSelection());
		tableView.refreshAllRows();
	}
}
