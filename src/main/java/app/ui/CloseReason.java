package app.ui;

/**
 * Base class of the cache's checked exceptions.
 */
public class CloseReason extends Exception {
    public CloseReason(final String msg) {
        super(msg);
    }

    public CloseReason(final Throwable cause) {
        super(cause);
    }

    /**
     * The cause must be an Exception, not any Throwable, when a message is given.
     */
    public CloseReason(final String msg, final Exception cause) {
        super(msg, cause);
    }
}
