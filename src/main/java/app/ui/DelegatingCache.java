package app.ui;

import lombok.SneakyThrows;

/**
 * Store that passes every call on to the store it wraps; subclasses override the calls they
 * change. The wrapped store's checked exceptions pass through undeclared.
 */
public class DelegatingCache<K, V> implements KeyValueStore<K, V> {
	private final KeyValueStore<K, V> delegate;

	public DelegatingCache(KeyValueStore<K, V> delegate) {
		this.delegate = delegate;
	}

	@Override
	@SneakyThrows
	public void put(K key, V value) {
		delegate.put(key, value);
	}

	@Override
	@SneakyThrows
	public boolean contains(K key) {
		return delegate.contains(key);
	}

	@Override
	@SneakyThrows
	public V get(K key) {
		return delegate.get(key);
	}

	@Override
	@SneakyThrows
	public void remove(K key) {
		delegate.remove(key);
	}

	@Override
	@SneakyThrows
	public void forEach(CacheListener<K, V> op) {
		delegate.forEach(op);
	}

	@Override
	public void flush() {
		delegate.flush();
	}
}
