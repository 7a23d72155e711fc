package app.ui;

/**
 * Checked exception carrying only a message; AppendLog throws it when the lock exceeds the file
 * length.
 */
public class FormatException extends Exception {
    //construct with a message
    public FormatException(final String msg) {
        super(msg);
    }
}
