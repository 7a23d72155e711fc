package app.ui;

import java.io.IOException;

/**
 * A separate IOException type that carries only a detail message, with no cause.
 */
public class RemoteIOException extends IOException {

    /**
     * Creates instance.
     * @param message the detail message
     */
    public RemoteIOException(String message) {
        super(message);
    }
}
