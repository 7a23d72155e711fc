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
	public void transfer(DataProvider dataProvider, DropType transferType, CancellableMonitor monitor, FileName[] sourceNames, FileNode3[] items) throws IOException, InterruptedException,
			ContentException, ErrorMessage;

	public boolean isLeaf();

	/**
	 * Removes the entry at the given position.
	 */
	public void deleteAt(int index) throws ContentException;
}
