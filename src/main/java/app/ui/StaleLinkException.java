package app.ui;

/**
 * The link no longer exists, so there is nothing left to revoke.
 */
public class StaleLinkException extends LinkException {
    public StaleLinkException() {
    }
}
