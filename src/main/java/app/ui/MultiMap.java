/*
 * Maps each key to a collection of values, a HashSet by default. put creates the collection when a
 * key gets its first value, and get and removeAll return an empty list for unknown keys.
 * Subclasses may override createMap and createCollection. createMap runs during field
 * initialization, before any subclass constructor body.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class MultiMap<K, V> implements Iterable<Map.Entry<K, Collection<V>>> {

	private final Map<K, Collection<V>> map = createMap();

	protected Map<K, Collection<V>> createMap() {
		return new HashMap<K, Collection<V>>();
	}

	protected Collection<V> createCollection() {
		return new HashSet<V>();
	}

	public final synchronized boolean put(K key, V val) {
		Collection<V> coll;
		coll = map.get(key);
		if (coll == null) {
			coll = createCollection();
			map.put(key, coll);
		}
		return coll.add(val);
	}

	public final synchronized Collection<V> get(K key) {
		Collection<V> coll = map.get(key);
		if (coll == null) {
			return Collections.emptyList();
		}
		return coll;
	}

	@Override
	public final Iterator<Map.Entry<K, Collection<V>>> iterator() {
		return map.entrySet().iterator();
	}

	public final synchronized void clear() {
		map.clear();
	}

	public final synchronized Collection<V> removeAll(K key) {
		Collection<V> out = map.remove(key);
		return out == null ? Collections.<V>emptyList() : out;
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}
}
