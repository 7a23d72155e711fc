/*
 * A block store that also reports its used size, takes a size cap and holds a cache listener.
 */
package app.ui;

public interface BlockCache extends BlockStore {
	long getUsedSize();

	void setMaxSize(long blockCacheSize);

	void setCacheListener(BlockCache2 listener);
}
