/*
 * On every resize of the container, widens or narrows the transfer table's name column so that all
 * column widths add up to the usable client width. Every other column keeps its width.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class ColumnResizeListener extends ControlAdapter {
    final Composite container;
    final TransferWindowPane pane;

    public ColumnResizeListener(TransferWindowPane pane_, Composite container_) {
        pane = pane_;
        container = container_;
    }

    @Override
    public void controlResized(ControlEvent e) {
        Rectangle area = container.getClientArea();
        Point preferredSize = TransferWindowPane.getTable(pane).computeSize(SWT.DEFAULT, SWT.DEFAULT);
        int width = area.width - 2 * TransferWindowPane.getTable(pane).getBorderWidth();
        // A vertical scrollbar is expected when the table's preferred height exceeds the client
        // height plus the header height, and its width is then taken off the space the columns may
        // fill.
        if (preferredSize.y > area.height + TransferWindowPane.getTable(pane).getHeaderHeight()) {
            // Subtract the scrollbar width from the total column width
            // if a vertical scrollbar will be required
            Point vBarSize = TransferWindowPane.getTable(pane).getVerticalBar().getSize();
            width -= vBarSize.x;
        }
        TableColumn[] columns = TransferWindowPane.getTable(pane).getColumns();
        int columnSizeSum = 0;
        for (TableColumn column : columns) {
            columnSizeSum += column.getWidth();
        }
        final TableColumn nameColumn = TransferWindowPane.getTable(pane).getColumn(TransferWindowPane.getTransferManager(pane).getNameColumnIndex());
        // The name column absorbs the whole difference. With 498 px usable, columns summing to 400
        // and a 150 px name column, it becomes 498 - 400 + 150 = 248, so the columns sum to
        // exactly 498.
        nameColumn.setWidth(width - columnSizeSum + nameColumn.getWidth());
    }
}
