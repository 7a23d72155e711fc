package app.ui;

/**
 * Signals that an entry could not be deserialized.
 */
public class DbSerializationException extends CloseReason {
    public DbSerializationException(final Exception cause) {
        super(cause);
    }

    /**
     * Accepts an Error too, so an Error thrown while decoding can be wrapped as a checked
     * exception.
     */
    public DbSerializationException(final Error cause) {
        super(cause);
    }
}
