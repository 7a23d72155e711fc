package app.ui;

/**
 *         An item that can deliver a block file.
 */
public interface BlockFileSource extends Item, ItemResolver {

	/**
	 * Returns the block file backing this item.
	 */
	public BlockFile getBlockFile();
}
