package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

/**
 * Opens each selected transfer's item in the application's browser.
 */
public class ShowInAppListener extends SelectionAdapter {

	final TransferWindowPane transferPane;

	public ShowInAppListener(final TransferWindowPane tp) {
		transferPane = tp;
	}

	public void widgetSelected(final SelectionEvent e) {
		for (final TableItem item : TransferWindowPane.getTable(transferPane).getSelection()) {
			if (!item.isDisposed()) {
				((DownloadItem)item.getData()).openItem();
			}
		}
	}
}
