/*
 * Resets a details view's columns to their defaults. It picks the folder or file column set
 * depending on whether the view shows folders, stores a new list of the default order and saves
 * it. It then rebuilds the columns, spreads the available width over them and clears the table.
 */
package app.ui;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class DetailsRefreshListener implements Listener {
    final ColumnMenuListener menuListener;

    DetailsRefreshListener(ColumnMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void handleEvent(Event event) {
        if (DetailsView.isFolderViewOf(this.menuListener.view)) {
            DetailsView.setFolderColumnOrder(this.menuListener.view,
                    new ArrayList(DetailsView.getDefaultFolderColumns(this.menuListener.view)));
            // The order is saved right after being set, reading it back from the view so the saved
            // list is the one the view now holds.
            DetailsView.saveColumnOrderOf(this.menuListener.view, DetailsView.getFolderColumnOrder(this.menuListener.view));
        } else {
            DetailsView.setFileColumnOrder(this.menuListener.view,
                    new ArrayList(DetailsView.getDefaultFileColumns(this.menuListener.view)));
            DetailsView.saveColumnOrderOf(this.menuListener.view, DetailsView.getFileColumnOrder(this.menuListener.view));
        }
        // Rebuilds the columns, then spreads the available width over them and
        // clears the table so its rows are fetched again.
        DetailsView.applyColumnsOf(this.menuListener.view);
        int availableWidth = DetailsView.getAvailableWidth(this.menuListener.view);
        DetailsView.distributeWidthsOf(this.menuListener.view, availableWidth);
        DetailsView.applyColumnWidthsOf(this.menuListener.view);
        DetailsView.getTable(this.menuListener.view).clearAll();
    }
}
