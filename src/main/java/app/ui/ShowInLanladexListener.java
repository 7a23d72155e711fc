/*
 * Handles a button press in the transfer pane by calling openItem on the DownloadItem behind each
 * selected row that is not disposed, then refreshing the pane's selection state.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

public class ShowInLanladexListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;
	
	public ShowInLanladexListener(final TransferWindowPane tp) {
		transferPane = tp;
	}

	public void widgetSelected(final SelectionEvent e) {
		for (TableItem item : TransferWindowPane.getTable(transferPane).getSelection()) {
			if (!item.isDisposed()) ((DownloadItem)item.getData()).openItem();
		}
		TransferWindowPane.refreshSelection(transferPane);
	}

}
