package app.ui;

/**
 * Signals that a value exceeds its maximum.
 */
public class LimitExceededException extends Exception {
    public LimitExceededException(final long value, final long maxValue) {
        // The message reads value then limit, e.g. "2048 > 1024".
        super(value + " > " + maxValue);
    }
}
