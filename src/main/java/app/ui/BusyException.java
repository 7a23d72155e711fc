package app.ui;

/**
 * Signals that the cache is temporarily unavailable; the operation may be retried.
 */
public class BusyException extends CloseReason {
    public BusyException(String msg) {
        super(msg);
    }
}
