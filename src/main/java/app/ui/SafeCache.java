/*
 * Each guarded operation catches CloseReason, passes it to handleError, and then returns a neutral
 * result: false from contains and null from get. The other operations simply return. Callers
 * therefore see only unchecked exceptions or these defaults.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cache wrapper that handles errors of the delegate: closed-cache errors are ignored,
 * lock errors are rethrown unchecked and all others are logged.
 */
public class SafeCache<K, V> implements KeyValueStore<K, V> {
	private static final Logger log = LoggerFactory.getLogger(SafeCache.class);
	private final KeyValueStore<K, V> delegate;

	public SafeCache(KeyValueStore<K, V> delegate) {
		this.delegate = delegate;
	}

	public SafeCache(CacheWrapper cache, byte region, Codec<K> keyCodec, Codec<V> valueCodec) {
		// The delegate is the cache's map for the given region, built with the supplied key and
		// value codecs.
		this(cache.newMap(region, keyCodec, valueCodec));
	}

	private void handleError(CloseReason error) {
		if (!(error instanceof CacheClosedException)) {
			if (error instanceof CacheLockException) throw new LinkedRuntimeException(error);
			log.error("", error);
		}
	}

	@Override
	public boolean contains(K key) {
		try {
			return delegate.contains(key);
		} catch (CloseReason e) {
			handleError(e);
			// An error reads the same as an absent key, so callers cannot tell the two apart.
			return false;
		}
	}

	@Override
	public V get(K key) {
		try {
			return delegate.get(key);
		} catch (CloseReason e) {
			handleError(e);
			// As with contains, a failed read looks like a miss.
			return null;
		}
	}

	@Override
	public void put(K key, V value) {
		try {
			delegate.put(key, value);
		} catch (CloseReason e) {
			handleError(e);
		}
	}

	@Override
	public void remove(K key) {
		try {
			delegate.remove(key);
		} catch (CloseReason e) {
			handleError(e);
		}
	}

	@Override
	public void forEach(CacheListener<K, V> listener) {
		try {
			delegate.forEach(listener);
		} catch (CloseReason e) {
			handleError(e);
		}
	}

	@Override
	public void flush() {
		// Flush is passed through without a guard, so anything it throws reaches the caller.
		delegate.flush();
	}
}
