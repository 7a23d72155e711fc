/*
 * Handles a button press in the transfer pane: for each selected download with a file, it passes a
 * path to the ImageLookup service's removeImage together with the pane's display. Afterwards it
 * refreshes the pane's selection state.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import java.io.File;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableItem;

public class ShowOnDiskListener extends SelectionAdapter {
	
	final TransferWindowPane transferPane;
	
	public ShowOnDiskListener(final TransferWindowPane tp) {
		transferPane = tp;
	}

	public void widgetSelected(final SelectionEvent e) {
		
		for (final TableItem item : TransferWindowPane.getTable(transferPane).getSelection()) {
			if (!item.isDisposed()){
				final File file = ((DownloadItem)item.getData()).getFile();
				// Downloads without a file are skipped.
				if (file == null) continue;
				
				// For plain files, show the containing folder
				File showFile = file;
				// A regular file is replaced by its parent folder when it has one; directories and
				// missing files keep their own path.
				if(file.isFile() && showFile.getParentFile() != null) showFile = file.getParentFile();
				
				FacadeApplication.getService(ImageLookup.class).removeImage(transferPane.getDisplay(), showFile.getPath());
			}
		}
		TransferWindowPane.refreshSelection(transferPane);
	}
}
