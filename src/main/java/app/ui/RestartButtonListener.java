/*
 * Handles the restart button in the transfer pane: it disables the open, show-in-app and
 * show-on-disk buttons, then calls saveBlobs on the pane's transfer manager.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class RestartButtonListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;
	
	public RestartButtonListener(final TransferWindowPane tp) {
		transferPane = tp;
	}
	
	public void widgetSelected(final SelectionEvent e) {
		transferPane.openButton.setEnabled(false);
		transferPane.showInAppButton.setEnabled(false);
		transferPane.showOnDiskButton.setEnabled(false);
		((DownloadsWindow)TransferWindowPane.getTransferManager(transferPane)).saveBlobs();
	}
}
