package app.ui;

/**
 * A cache entry that clears its key.
 */
public class TombstoneEntry extends CacheEntry2 {

	public TombstoneEntry(byte[] key, long prevPos) {
		super(key, null, prevPos);
	}
}
