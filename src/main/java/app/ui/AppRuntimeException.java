/*
 * Unchecked exception that carries only a message and has no cause attached.
 */
package app.ui;

public class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String message) {
        super(message);
    }
}
