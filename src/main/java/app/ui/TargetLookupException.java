package app.ui;

/**
 * The lock targets of an element cannot be resolved for the requested change.
 */
public class TargetLookupException extends RuntimeException {
    public TargetLookupException(String message) {
        super(message);
    }
}
