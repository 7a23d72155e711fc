/*
 * Maps keys to values through weak references, while an LruCache of hard references sized by
 * strongSize keeps recently put values reachable. Lookups use only the weak map, so a value is
 * found as long as anything, the hard-reference map included, still refers to it.
 */
package app.ui;

import gnu.trove.map.hash.THashMap;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class WeakValueCache<K, V>
{
    private final LinkedHashMap<K, V> strongRefs;
    private final THashMap<K, WeakReference<V>> weakRefs;
    private final WeakValueFilter<K, V> retainFilter;
    private int putCount;
    private final boolean cleanupEnabled;

    public WeakValueCache(int size)
    {
        this(size, size);
    }

    public WeakValueCache(int weakSize, int strongSize)
    {
        this(weakSize, strongSize, true);
    }

    public WeakValueCache(int weakSize, int strongSize, boolean cleanupEnabled)
    {
        strongRefs = new LruCache<K, V>(strongSize);
        weakRefs = new THashMap<K, WeakReference<V>>(weakSize);
        this.cleanupEnabled = cleanupEnabled;
        retainFilter = new WeakValueFilter<K, V>();
    }

    public final boolean contains(K key)
    {
        // Also true for a key whose value was already collected, until cleanup or remove drops the
        // entry.
        return weakRefs.contains(key);
    }

    public final V get(K key)
    {
        WeakReference<V> ref = weakRefs.get(key);
        V value = ref == null ? null : ref.get();
        if (value != null)
            return value;
        return null;
    }

    public final void put(K key, V value)
    {
        weakRefs.put(key, new WeakReference<V>(value));
        strongRefs.put(key, value);
        // When cleanup is enabled, every 256th put drops the entries whose values were collected.
        if (cleanupEnabled && ++putCount % 256 == 0)
            cleanup();
    }

    public final void remove(K key)
    {
        weakRefs.remove(key);
        strongRefs.remove(key);
    }
    
    private void cleanup()
    {
        weakRefs.retainEntries(retainFilter);
    }
}
