/*
 * Header-click listener that asks its SortedTable to sort by one data column, then reports that
 * column index to an optional callback. A null callback is skipped.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ColumnSortListener extends SelectionAdapter {
    final int columnIndex;
    final IndexCallback callback;
    final SortedTable owner;

    ColumnSortListener(SortedTable owner, int columnIndex, IndexCallback callback) {
        this.owner = owner;
        this.columnIndex = columnIndex;
        this.callback = callback;
    }

    @Override
    public void widgetSelected(SelectionEvent event_) {
        owner.sortByColumn(columnIndex);
        if (callback != null) {
            callback.notifyIndex(columnIndex);
        }
    }
}
