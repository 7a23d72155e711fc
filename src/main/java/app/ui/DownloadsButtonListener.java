/*
 * Handles a button press in the transfer pane by calling touchTime on the UploadEntry behind each
 * selected table row, then asking the pane to refresh its selection state.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

public class DownloadsButtonListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;
	
	public DownloadsButtonListener(final TransferWindowPane tp) {
		transferPane = tp;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		// Each selected row's data is cast to UploadEntry. An empty selection skips the loop, and
		// the refresh still runs.
		final TableItem[] selectedItems = TransferWindowPane.getTable(transferPane).getSelection();
		
		for (TableItem selectedItem : selectedItems)
			((UploadEntry)selectedItem.getData()).touchTime();
		
		TransferWindowPane.refreshSelection(transferPane);
	}

}
