package app.ui;

/**
 * Read/Write cache wrapper that keeps most recent elements in a memory
 * LRU fast-cache in front of the backing cache.
 * Writes go to both the backing cache and the fast cache.
 * Reads fall back to the backing cache when the fast cache misses.
 */
public class LayeredCache<K, V> extends DelegatingCache<K, V> {
	/**
	 * Holds at most 400 entries; older ones are evicted and then read from the backing cache.
	 */
	private LruCache<K, V> fastCache = new LruCache<K, V>(400);

	public LayeredCache(KeyValueStore<K, V> over) {
		super(over);
	}

	@Override
	public synchronized boolean contains(K key) {
		// A fast-cache hit avoids asking the backing cache.
		return fastCache.containsKey(key) || super.contains(key);
	}

	@Override
	public synchronized V get(K key) {
		V v = fastCache.get(key);
		if (v == null) {
			v = super.get(key);
			// Null values are never cached, so a missing key goes to the backing cache every time.
			if (v != null) fastCache.put(key, v);
		}
		return v;
	}

	/**
	 * Reads only the fast cache and never touches the backing cache.
	 */
	public synchronized V getCached(K key) {
		return fastCache.get(key);
	}

	@Override
	public synchronized void put(K key, V value) {
		// Written to the backing cache first, so if that throws the fast cache keeps its old
		// value.
		super.put(key, value);
		fastCache.put(key, value);
	}

	@Override
	public synchronized void remove(K key) {
		super.remove(key);
		fastCache.remove(key);
	}
}
