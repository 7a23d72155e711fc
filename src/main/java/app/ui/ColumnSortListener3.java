/*
 * Sorts the owning table by the column index fixed at creation each time that column's header is
 * selected. Repeat clicks flip the direction.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSortListener3 extends SelectionAdapter {
	final CheckableTable owner;
	final int column;

	ColumnSortListener3(CheckableTable table, int column) {
		super();
		this.owner = table;
		this.column = column;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.sortByColumn(column);
	}
}
