package app.ui;

import java.lang.ref.WeakReference;

/**
 * Weakly caches a single block by index and flag.
 */
public class SingleEntryCache {

	/**
	 * -1 with a null reference means nothing is cached yet.
	 */
	private int cachedIndex = -1;
	
	private boolean cachedFlag = false;
	
	private WeakReference<Block> cachedRef = new WeakReference<Block>(null);

	/**
	 * Returns the cached block if it was stored with the same index and flag.
	 * 
	 * @param index the block index
	 * @param flag the extra block flag
	 * @return the block or <code>null</code>
	 */
	public synchronized Block lookup(int index, boolean flag) {

		// Even on a key match the result is null once the block has been garbage collected.
		if (cachedIndex == index && cachedFlag == flag) {
			return cachedRef.get();
		}
		else
			return null;
	}
	
	/**
	 * Stores a block in this cache, replacing the previous entry.
	 * 
	 * @param block the block
	 * @param index the index
	 * @param flag the extra block flag
	 */
	public synchronized void store(Block block, int index, boolean flag) {

		// Index, flag and reference are replaced together under the lock, so lookup never sees a
		// mix of two entries.
		cachedRef = new WeakReference<Block>(block);
		cachedIndex = index;
		cachedFlag = flag;
	
	}
	
}
