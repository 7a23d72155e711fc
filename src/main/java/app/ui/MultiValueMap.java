/*
 * Maps each key to a set of values, using a concurrent map of copy-on-write sets. Only put is
 * synchronized, so two threads cannot create separate sets for the same new key. get and iteration
 * take no lock and see the live sets. Duplicate values for a key are kept once.
 */
package app.ui;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class MultiValueMap <K, V>
        implements Iterable<Map.Entry<K, Collection<V>>> {
    private final Map<K, Collection<V>> map = createMap();

    private Map<K, Collection<V>> createMap() {
        return new ConcurrentHashMap<K, Collection<V>>();
    }

    private Collection<V> createCollection() {
        return new CopyOnWriteArraySet<V>();
    }

    /**
     * Returns false when the value is already in the key's set. A null key throws
     * NullPointerException from ConcurrentHashMap.
     */
    public final synchronized boolean put(K key, V value) {
        Collection<V> collection = map.get(key);
        if (null == collection) {
            collection = createCollection();
            map.put(key, collection);
        }
        return collection.add(value);
    }

    /**
     * Returns null for an unknown key. Otherwise it returns the live set, and changes made through
     * it are visible to every reader.
     */
    public final Collection<V> get(K key) {
        return this.map.get(key);
    }

    /**
     * The iterator is weakly consistent: it never throws ConcurrentModificationException and may
     * or may not show puts made while it runs.
     */
    public final Iterator<Map.Entry<K, Collection<V>>> iterator() {
        return map.entrySet().iterator();
    }
}
