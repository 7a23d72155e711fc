package app.ui;

/**
 * Thrown when the cache data is corrupt. The cache then has to be cleared.
 */
public class CorruptionException extends CloseReason {
    /**
     * When this escapes a read, CacheIterator clears the whole cache.
     */
    public CorruptionException(final CloseReason cause) {
        super(cause);
    }
}
