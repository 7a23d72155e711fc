/*
 * User-facing login failure that records whether it is fatal; isRecoverable is simply the
 * negation. The superclass flag is always passed as false.
 */
package app.ui;

public class LoginException extends UserException {

    private boolean fatal = false;
    public LoginException(String msg, boolean fatal) {
        super(msg, false);
        this.fatal = fatal;
    }

    public boolean isFatal() {
        return fatal;
    }

    public boolean isRecoverable() {
        return !fatal;
    }

}
