package app.ui;

/**
 * View of an open persistent store: single-key calls handle store errors the SafeCache way,
 * a walk over all entries passes store errors on, and close() closes the store.
 */
public class CacheView<K, V> {
	private final PersistentCache<K, V> cache;
	private final SafeCache<K, V> safe;

	public CacheView(PersistentCache<K, V> cache) {
		this.cache = cache;
		this.safe = new SafeCache<>(cache);
	}

	public V get(K key) {
		return safe.get(key);
	}

	public boolean contains(K key) {
		return safe.contains(key);
	}

	public void put(K key, V value) {
		safe.put(key, value);
	}

	public void remove(K key) {
		safe.remove(key);
	}

	public void forEach(CacheListener<K, V> listener) throws CacheClosedException, CacheLockException {
		cache.forEach(listener);
	}

	public void close() {
		cache.close();
	}
}
