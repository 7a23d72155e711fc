package app.ui;

/**
 * Thrown when an object is used after it has become invalid.
 */
public class InvalidStateException extends IllegalStateException {
    public InvalidStateException() {
    }
}
