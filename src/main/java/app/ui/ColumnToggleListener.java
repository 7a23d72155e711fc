package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.List;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Receives menu selection events for column toggling in the details view.
 */
class ColumnToggleListener implements Listener {
    /**
     * Shows or hides one column when its menu item is toggled, and applies the change to the
     * shared visible-column list.
     */
    final ColumnMenuListener menu;

    final MenuItem item;

    final List columns;

    final FileColumn column;

    ColumnToggleListener(ColumnMenuListener menu, MenuItem item, List columns, FileColumn column) {
        this.menu = menu;
        this.item = item;
        this.columns = columns;
        this.column = column;
    }

    @Override
    public void handleEvent(final Event event) {
        // The item's selection already holds the new checked state when this event is handled.
        boolean itemSelected = item.getSelection();
        if (itemSelected) {
            //  Add the column
            columns.add(column);
            // Each step relies on the one before: the list, then rebuild, then the available width,
            // then layout.
            DetailsView.saveColumnOrderOf(menu.view, columns);
            DetailsView.applyColumnsOf(menu.view);
            int availableWidth = DetailsView.getAvailableWidth(menu.view);
            DetailsView.distributeWidthsOf(menu.view, availableWidth);
            DetailsView.applyColumnWidthsOf(menu.view);
            // Only when a column is added are the table rows cleared, so the rows are filled again
            // with data for the new column.
            DetailsView.getTable(menu.view).clearAll();
        } else {
            //  Remove the column
            columns.remove(column);
            DetailsView.saveColumnOrderOf(menu.view, columns);
            DetailsView.applyColumnsOf(menu.view);
            int availableWidth = DetailsView.getAvailableWidth(menu.view);
            DetailsView.distributeWidthsOf(menu.view, availableWidth);
            DetailsView.applyColumnWidthsOf(menu.view);
        }
    }
}
