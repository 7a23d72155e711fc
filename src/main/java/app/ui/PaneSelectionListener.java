/*
 * Selection listener for the transfer table. A plain selection makes the pane refresh its
 * selection state, and a default selection marks the row's download item as highlighted.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class PaneSelectionListener extends SelectionAdapter {
    final TransferWindowPane pane;

    public PaneSelectionListener(TransferWindowPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        TransferWindowPane.refreshSelection(pane);
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // A default-selection event may carry no item, and a row may carry no data, so both are
        // checked before the cast.
        if (e.item != null) {
            Object data = e.item.getData();
            if (data != null) {
                ((DownloadItem)data).setHighlighted(true);
            }
        }
    }
}
