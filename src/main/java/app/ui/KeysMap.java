package app.ui;

import java.util.Map;

/**
 * Map that supports multiple put operations to support multi-key replacements
 * within same map
 *
 * @param <K>
 * @param <V>
 */
public class KeysMap<K, V> {

    private final Map<K, V> map;

    public KeysMap(Map<K, V> map) {
        this.map = map;
    }

    /**
     * Put the given key value pairs into map ({@link Map#put(Object, Object)})
     *
     * @param val
     *            the value to associate with all the given keys
     * @param keys
     *            the keys to associate the given value to
     */
    public void put(V val, K... keys) {
        // Every key maps to the same value; later puts replace earlier ones, and no keys means
        // nothing changes.
        for (K k : keys) {
            map.put(k, val);
        }
    }

    /**
     * {@link Map#get(Object)}
     *
     * @param key
     * @return
     */
    public V get(Object key) {
        return map.get(key);
    }


}
