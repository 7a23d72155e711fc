/*
 * IOException built from a message, or from a cause with no message of its own.
 */
package app.ui;

import java.io.IOException;

public class IoFailureException2 extends IOException {
    public IoFailureException2(String msg) {
        super(msg);
    }

    public IoFailureException2(Exception cause) {
        this.initCause(cause);
    }
}
