package app.ui;

/**
 * Data could not be decoded or decrypted, for example because the key or code given was wrong.
 */
public class CodecException extends Exception {
    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }

    public CodecException(String message, Object source) {
        super(message + " (" + source + ")");
    }

    public CodecException(Throwable cause, Object source) {
        super("could not decode " + source, cause);
    }
}
