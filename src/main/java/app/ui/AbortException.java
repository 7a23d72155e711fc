/*
 * Service exception that aborts work, built from a cause, a message or the fixed text "Silent
 * abort".
 */
package app.ui;

public class AbortException extends ServiceException {

    public AbortException() {
        super("Silent abort");
    }

    public AbortException(Throwable e) {
        super(e);
    }

    public AbortException(String message) {
        super(message);
    }
}
