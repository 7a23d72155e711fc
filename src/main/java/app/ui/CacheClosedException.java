package app.ui;

/**
 * Indicates that the key value store is not ready for queries or updates, e.g. because it is closed.
 */
public class CacheClosedException extends CloseReason {
    public CacheClosedException(final CloseReason cause) {
        super(cause);
    }

    public CacheClosedException(final String message) {
        super(message);
    }

    /**
     * Returns the argument itself when it already is a CacheClosedException, so repeated wrapping
     * adds no extra layer.
     */
    public static CacheClosedException wrap(final CloseReason closeReason) {
        if (closeReason instanceof CacheClosedException) {
            return (CacheClosedException)closeReason;
        } else {
            return new CacheClosedException(closeReason);
        }
    }
}
