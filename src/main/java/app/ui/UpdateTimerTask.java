/*
 * Rebuilds the transfer table from the transfer manager and keeps the user's place. It records the
 * update time, clears the scheduled flag, saves the selected items, clears the table, and adds one
 * row per item in the current sort order, skipping deleted ones. Saved items are selected again, a
 * pending focused index is applied and then reset to -1, and the pause button text and restart
 * button enablement follow the manager.
 */
package app.ui;

import com.lanladex.presentation.dialog.transfer.download.TransferWindowPane;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.swt.widgets.TableItem;

public class UpdateTimerTask implements Runnable {
	
	final TransferWindowPane transferPane;
	
	public UpdateTimerTask(final TransferWindowPane tp) {
		transferPane = tp;
	}
	
	public void run() {
		// Does nothing if the table is missing or disposed.
		if (null == TransferWindowPane.getTable(transferPane) || TransferWindowPane.getTable(transferPane).isDisposed()) return;
	
		TransferWindowPane.setLastUpdate(transferPane, Clock.milliTime());
		// Clearing the flag lets a later change schedule another update.
		TransferWindowPane.setUpdateScheduled(transferPane, false);
		final TableItem[] selectedItems = TransferWindowPane.getTable(transferPane).getSelection();
		// The selection is kept by item rather than by row index, because rows are rebuilt and may
		// move when the order changes.
		final Set<DownloadItem> selectedEntries = new HashSet<DownloadItem>();
		
		for (TableItem item : selectedItems) {
			selectedEntries.add((DownloadItem)item.getData());
		}
		
		TransferWindowPane.getTable(transferPane).removeAll();
		
		Collection<DownloadItem> downloads = TransferWindowPane.getTransferManager(transferPane).getItems(TransferWindowPane.getSortIndex(transferPane));
		
		for (DownloadItem item: removeInvalidEntries(downloads)) {
			
			new TableItemRow(TransferWindowPane.getTable(transferPane), item);
			
			// The row just added is the last, so its index is the item count minus one.
			if (selectedEntries.contains(item)) TransferWindowPane.getTable(transferPane).select(TransferWindowPane.getTable(transferPane).getItemCount() - 1);
		}
		
		if (TransferWindowPane.getFocusedIndex(transferPane) != -1) {
			// Table.setSelection replaces the restored selection with the focused row. An index
			// past the end is clamped: focused index 5 with 3 rows selects row 2. With no rows,
			// the index passed is -1.
			if (TransferWindowPane.getFocusedIndex(transferPane) >= TransferWindowPane.getTable(transferPane).getItemCount()) TransferWindowPane.getTable(transferPane).setSelection(TransferWindowPane.getTable(transferPane).getItemCount() - 1);
			else TransferWindowPane.getTable(transferPane).setSelection(TransferWindowPane.getFocusedIndex(transferPane));
			
			TransferWindowPane.setFocusedIndex(transferPane, -1);
		}
		
		if (TransferWindowPane.getTransferManager(transferPane).isPaused()) transferPane.stopButton.setText(Messages.getString("DownloadsPane.ResumeAll"));  //$NON-NLS-1$
		else transferPane.stopButton.setText(Messages.getString("DownloadsPane.PauseAll"));  //$NON-NLS-1$
		
		// Restart is enabled only when the table has rows, and is left unchanged for an
		// UploadWindow manager.
		if (TransferWindowPane.getTransferManager(transferPane) instanceof UploadWindow == false) TransferWindowPane.getRestartButton(transferPane).setEnabled(0 < TransferWindowPane.getTable(transferPane).getItemCount());
	}
	
	//This method DOES modify the given collection.
	private Collection<DownloadItem> removeInvalidEntries(Collection<DownloadItem> itemCollection) {
		for (Iterator<DownloadItem> iterator = itemCollection.iterator(); iterator.hasNext();) { 
			DownloadItem item = iterator.next(); 
		
			if (item.isDeletedItem()) {
				iterator.remove();
			}
		} 
		
		return itemCollection;
	}
}
