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
        // Resets the columns of whichever layout is active to a copy of its defaults. The copy
        // keeps the default list itself from being changed.
        if (DetailsView.isPrimaryLayout(this.menuListener.view)) {
            DetailsView.setPrimaryColumns(this.menuListener.view,
                    new ArrayList(DetailsView.getPrimaryDefaultColumns(this.menuListener.view)));
            DetailsView.applyLayout(this.menuListener.view, DetailsView.getPrimaryLayout(this.menuListener.view));
        } else {
            DetailsView.setSecondaryColumns(this.menuListener.view,
                    new ArrayList(DetailsView.getSecondaryDefaultColumns(this.menuListener.view)));
            DetailsView.applyLayout(this.menuListener.view, DetailsView.getSecondaryLayout(this.menuListener.view));
        }
        // Rebuilds the columns, then sets the first visible item back to its earlier value and
        // clears the table so its rows are fetched again.
        DetailsView.rebuildColumns(this.menuListener.view);
        int firstItem = DetailsView.getFirstItem(this.menuListener.view);
        DetailsView.setFirstItem(this.menuListener.view, firstItem);
        DetailsView.updateItems(this.menuListener.view);
        DetailsView.getTable(this.menuListener.view).clearAll();
    }
}
