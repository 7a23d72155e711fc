package app.ui;

/**
 * Signals an entry that could not be read correctly.
 */
public class BrokenChainException extends CloseReason {
    /**
     * CacheIterator reports this and jumps one segment ahead to resume reading.
     */
    public BrokenChainException(final String message) {
        super(message);
    }

    public BrokenChainException(final Throwable cause) {
        super(cause);
    }
}
