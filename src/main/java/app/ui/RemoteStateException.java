package app.ui;

import java.io.IOException;

/**
 * A separate IOException type that carries only a detail message, with no cause.
 */
public class RemoteStateException extends IOException {

    /**
     * Creates instance.
     * @param message the detail message
     */
    public RemoteStateException(String message) {
        super(message);
    }
}
