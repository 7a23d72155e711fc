package app.ui;

/**
 * A child entry of a journaled node does not match the change applied to it.
 */
public class ChildConflictException extends Exception {
    public ChildConflictException(String message) {
        super(message);
    }
}
