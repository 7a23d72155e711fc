package app.ui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A simple cache with a maximum size. When a put
 * operation makes the map grow beyond this maximum the eldest
 * entry is removed. Otherwise this class acts like a normal map.
 *
 * <p>All methods in this class are not synchronized.
 */
public class LruCache<K, V> extends LinkedHashMap<K, V> {
	private final int maxSize;

	/**
	 * This uses LinkedHashMap in insertion order, so get does not refresh an entry; the eldest
	 * inserted entry is the one evicted.
	 */
	public LruCache(int maxSize) {
		this.maxSize = maxSize;
	}
	
	@Override
	protected final boolean removeEldestEntry(Map.Entry<K,V> eldest) {
		// Called after each insertion, so size stays at maxSize at most.
		return size() > maxSize;
	}

}
