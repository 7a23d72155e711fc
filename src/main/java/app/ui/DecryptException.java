package app.ui;

/**
 * Encryption, decryption or signing with a key failed.
 */
public class DecryptException extends Exception {
    public DecryptException(String message) {
        super(message);
    }

    public DecryptException(Throwable cause) {
        super(cause);
    }
}
