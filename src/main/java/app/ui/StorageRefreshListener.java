/*
 * Refresh handler for the storage pane that refills the purchase table and then resizes its
 * columns, so the widths are taken from the new rows.
 */
package app.ui;

import com.lanladex.presentation.dialog.manage.BusinessStoragePane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class StorageRefreshListener extends SelectionAdapter {

    final BusinessStoragePane pane;

    public StorageRefreshListener(BusinessStoragePane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        BusinessStoragePane.invokeFillPurchaseTable(pane);
        BusinessStoragePane.invokeResizeColumns(pane);
    }

}
