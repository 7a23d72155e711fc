package app.ui;

/**
 * Subclass of {@link Exception} that wraps some other {@link Exception}.
 */
public class WrappedException extends Exception {

    public WrappedException(Exception e) {
        super(e);
    }
}
