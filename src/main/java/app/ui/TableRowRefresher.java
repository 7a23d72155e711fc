/*
 * Refresh callback bound to one table row and its entry: refresh2 re-renders that row through the
 * table view, and isDisposed reports when the row is gone.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;

class TableRowRefresher implements RefreshListener2 {
	final SyncTableView tableView;
	final TableItem row;
	final SyncOverviewItem entry;
	TableRowRefresher(SyncTableView tableView, TableItem row, SyncOverviewItem entry) {
		this.tableView = tableView;
		this.row = row;
		this.entry = entry;
	}

	@Override
	public void refresh2() {
		tableView.updateRow(row, entry);
	}

	@Override
	public boolean isDisposed() {
		return row.isDisposed();
	}

	@Override
	public Control getControl() {
		return tableView.table;
	}
}
