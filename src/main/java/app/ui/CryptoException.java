/*
 * Unchecked exception with an optional message; in CryptoUtil the imported Bouncy Castle type of
 * the same name shadows it.
 */
package app.ui;

public class CryptoException extends RuntimeException {
    public CryptoException() {
    }

    public CryptoException(String message) {
        super(message);
    }
}
