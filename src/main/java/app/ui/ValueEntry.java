package app.ui;

/**
 * A cache entry that sets its key to a value.
 */
public class ValueEntry extends CacheEntry2 {

	private long lastAccess;

	public ValueEntry(byte[] key, byte[] value, long prevPos) {
		super(key, value, prevPos);
	}

	public byte[] getValue() {
		return value;
	}

	/** Records that the value is still in use now. */
	public void touch() {
		lastAccess = System.currentTimeMillis();
	}
}
