package app.ui;

import java.io.IOException;

/**
 * An item that data can be transferred into.
 */
public interface TransferItem extends Item, RemoteNode {

	/**
	 * Copies the given source data into this item, honouring the drop type and the monitor's
	 * cancellation.
	 */
	public void transfer(DataProvider dataProvider, DropType transferType, CancellableMonitor monitor, FileName[] sourceNames, BrowserNode[] items) throws IOException, InterruptedException,
			ItemAccessException, ErrorMessage;

	public boolean isLeaf();

	/**
	 * Removes the entry at the given position.
	 */
	public void deleteAt(int index) throws ItemAccessException;
}
