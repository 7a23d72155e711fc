/*
 * Handles clicks on a sortable header of the file list: it marks the clicked column, updates the
 * pane's signed sortColumn, sets the arrow from its sign and requests a refresh.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class FileColumnSortListener extends SelectionAdapter {

	final TableColumn column;

	final int columnIndex;

	final FileListPane owner;

	FileColumnSortListener(final FileListPane fileList, final TableColumn tableColumn, final int index) {
		this.owner = fileList;
		this.column = tableColumn;
		this.columnIndex = index;
	}

	@Override
	public void widgetSelected(final SelectionEvent selectionEvent) {
		this.owner.table.setSortColumn(this.column);
		// Clicking column 3 twice sets 3 (down arrow), then -3 (up arrow); a third click sets 3
		// again, because -3 is not equal to 3.
		if (this.owner.sortColumn == this.columnIndex) {
			this.owner.sortColumn = -this.columnIndex;
		} else {
			this.owner.sortColumn = this.columnIndex;
		}
		this.owner.table.setSortDirection(this.owner.sortColumn>=0 ? SWT.DOWN : SWT.UP);

        this.owner.requestRefresh();
	}
}
