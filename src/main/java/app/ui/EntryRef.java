package app.ui;

/**
 * A cache entry read from a data file, with the position it was read at.
 */
class EntryRef {
    final CacheEntry2 entry;
    final long position;

    EntryRef(CacheEntry2 entry, long position) {
        this.entry = entry;
        this.position = position;
    }
}
