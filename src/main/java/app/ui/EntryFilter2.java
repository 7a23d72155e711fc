package app.ui;

/**
 * Decides by its key whether a cache entry is kept when the cache is compacted.
 */
public interface EntryFilter2<K> {

    boolean accept(K key);
}
