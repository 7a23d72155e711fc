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

	public boolean isReadOnly();

	/**
	 * Loads the item's listing, and that of its sub-folders down to the given depth.
	 */
	public void ensureLoaded(int depth) throws ContentException;

	/**
	 * Whether files may be added to this item; an item whose attributes cannot be read takes none.
	 */
	public default boolean acceptsFiles() {
		try {
			return getAttributes().allows(Permission.ADD_FILES);
		} catch (ContentException e) {
			return false;
		}
	}
}
