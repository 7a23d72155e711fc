/*
 * An IOException subtype that only passes its message to IOException.
 */
package app.ui;

import java.io.IOException;

public class ActionIOException extends IOException {

    public ActionIOException(String message) {
        super(message);
    }
}
