/*
 * Handles a button press in the transfer pane by clearing the highlight on the DownloadItem behind
 * each selected row, then refreshing the pane's selection state.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

public class OpenButtonListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;

	public OpenButtonListener(final TransferWindowPane tp) {
		transferPane = tp;
	}

	public void widgetSelected(final SelectionEvent e) {
		for (TableItem item : TransferWindowPane.getTable(transferPane).getSelection()) {
			// Disposed rows are skipped; every other row's data is cast to DownloadItem.
			if (!item.isDisposed()) ((DownloadItem)item.getData()).setHighlighted(false);
		}
		TransferWindowPane.refreshSelection(transferPane);
	}
}
