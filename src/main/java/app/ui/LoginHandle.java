package app.ui;

/**
 * A locked item met while following a path: the lock that stopped the walk and the path, which a
 * password can then open.
 */
public class LoginHandle {
    private final Session2 session;
    private final ChannelAccessor lockInfo;
    private final Path path;

    public LoginHandle(Session2 session, ChannelAccessor lockInfo, Path path) {
        this.session = session;
        this.lockInfo = lockInfo;
        this.path = path;
    }

    /**
     * True when the lock is known, so a password can be tried against it.
     */
    public boolean isAvailable() {
        return lockInfo != null;
    }

    /**
     * The name of the locked item.
     */
    public FileName getLocator() {
        return path.getLast();
    }

    /**
     * Follows the path again, unlocking with the password on the way.
     */
    public AbstractFileItem2 login(Password2 password, boolean forget)
            throws InterruptedException, NoMatchFoundException, ContentException {
        return session.fetch(path, password, false, forget);
    }
}
