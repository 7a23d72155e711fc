package app.ui;

/**
 * Interface for visiting entries in an entry log.
 */
public interface EntryVisitor {
    /**
     * Called with each entry and its position in the file.
     */
    boolean visit(CacheEntry2 e, long position);
}
