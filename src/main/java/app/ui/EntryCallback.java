package app.ui;

/**
 * Told when a requested cache entry is ready: its value is loaded or its load failed, and the
 * entry may be locked.
 */
public interface EntryCallback {
    void onReady(CacheEntry box);
}
