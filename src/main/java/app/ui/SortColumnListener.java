/*
 * Header-click listener for the transfer pane. It makes the clicked column the sort column,
 * records the direction in the sign of the pane's sort index, then refreshes the pane.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

public class SortColumnListener extends SelectionAdapter {
    final TableColumn column;
    final int columnIndex;
    final TransferWindowPane pane;

    public SortColumnListener(TransferWindowPane pane, TableColumn column_, int columnIndex_) {
        this.pane = pane;
        column = column_;
        columnIndex = columnIndex_;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TransferWindowPane.getTable(pane).setSortColumn(column);
        // Repeated clicks flip the sign: for column 3 the index goes 3, then -3, then back to 3,
        // because -3 no longer equals 3. A non-negative index shows SWT.DOWN and a negative one
        // shows SWT.UP.
        if (TransferWindowPane.getSortIndex(pane) == columnIndex) {
            TransferWindowPane.setSortIndex(pane, -columnIndex);
        } else {
            TransferWindowPane.setSortIndex(pane, columnIndex);
        }
        TransferWindowPane.getTable(pane).setSortDirection(TransferWindowPane.getSortIndex(pane) >= 0 ? SWT.DOWN : SWT.UP);
        pane.refresh2();
    }
}
