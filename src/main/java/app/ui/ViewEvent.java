package app.ui;

/**
 * Shows the Password Dialog
 */
public class ViewEvent extends DialogBase {

    /**
     * Set only by a successful login in submitPassword. It stays null until then, and getLoginKey
     * reports null as an abort.
     */
    private AbstractFileItem2 loginKey;
    private LoginHandle account;
    private final DialogWaiter waiter = new DialogWaiter();

    /**
     * Read by PasswordDialogEnabler to decide whether the footer shows its details. It is changed
     * only in updateValidity, which notifies listeners.
     */
    boolean passwordValid = false;


    public ViewEvent(LoginHandle account) {
        this.account = account;
    }

    @Override
    public String getTitle() {
        return Messages.getString("LoginPasswordDialog.title", account.getLocator().getName());
    }

    @Override
    public ActionItem getHeader() {
        // Picks the message key suffix. An unavailable account uses ".login"; an available one
        // uses ".key", or ".login.key" when usesKeyLogin is true, which this class never returns.
        String usage = account.isAvailable() ? (usesKeyLogin() ? ".login.key" : ".key") : ".login";
        String title = Messages.getString("LoginPasswordDialog.header" + usage, account.getLocator().getName());
        String message = Messages.getString("LoginPasswordDialog.header.msg" + usage, account.getLocator().getName());
        return new ActionItem(title, message);
    }


    @Override
    public Footer createFooter() {
        return new PasswordDialogEnabler(this);
    }

    /**
     * Released once the password dialog is closed.
     */
    public DialogWaiter getWaiter() {
        return waiter;
    }

    public Handle getCurrentKey() {
        DefaultAccount defaultAccount = DefaultAccount.loadDefault();
        return (defaultAccount == null ? null : defaultAccount.getUserId());
    }

    public boolean usesKeyLogin() {
        return false;
    }

    public boolean requiresKey() {
        return account.isAvailable();
    }

    /**
     * Only the last string argument is used. It is tried as a plain password first. On any of the
     * three failures it is retried as encoded query parameters. If that also fails, the user gets
     * the same invalid-password message.
     */
    public void submitPassword(String userName, String userPassword, String password, boolean forget) throws InterruptedException, UserException {
        UserException error = null;
        try {
            loginKey = account.login(new Password2(password, false), forget);
        } catch (CharCodeException e) {
            error = new UserException(Messages.getString("Error.Password.invalid.msg"), false);
        } catch (ContentException e) {
            error = new UserException(Messages.getString("Error.Password.invalid.msg"), false);
        } catch (NoMatchFoundException e) {
            error = new UserException(Messages.getString("Error.Password.invalid.msg"), false);
        }
        if (error != null) {
            try {
                // When no key can be decoded, resolvePassword rethrows error itself, so the
                // UserException built above reaches the caller unchanged.
                loginKey = resolvePassword(password, forget, error);
            } catch (ContentException e) {
                throw new UserException(Messages.getString("Error.Password.invalid.msg"), false);
            } catch (CharCodeException e) {
                throw new UserException(Messages.getString("Error.Password.invalid.msg"), false);
            } catch (NoMatchFoundException e) {
                throw new UserException(Messages.getString("Error.Password.invalid.msg"), false);
            }
        }
    }

    /**
     * Falls back to reading a key out of the string. Without a key it rethrows error as its own type
     * where it can, and otherwise wraps it.
     */
    private AbstractFileItem2 resolvePassword(String password, boolean forget, Exception error) throws InterruptedException, NoMatchFoundException, ContentException, CharCodeException, UserException {
        LocationResolver.Query decoded;
        try {
            decoded = new LocationResolver.Query(password, password.substring(password.indexOf('?') + 1));
        } catch (UrlException e) {
            throw new UserException(e);
        }
        if (decoded.getPassword() != null) {
            return account.login(decoded.getPassword(), forget);
        } else {
            if (error instanceof UserException) {
                throw (UserException) error;
            }
            if (error instanceof ContentException) {
                throw (ContentException) error;
            }
            throw new UserException(error);
        }
    }


    /**
     * Valid if loginPassword parses as a password, or else if userName parses as a handle and
     * userPassword is non-empty. Listeners fire only when the result actually changes.
     */
    public void updateValidity(String userName, String userPassword, String loginPassword) {
        boolean newValidity = false;
        try {
            new Password2(loginPassword, false);
            newValidity = true;
        } catch (CharCodeException e) {
            try {
                new Handle(userName, false);
                newValidity = userPassword.length() > 0;
            }
            catch (InvalidFileNameException ee1) {
            }
        }
        if (passwordValid != newValidity) {
            passwordValid = newValidity;
            dispatchUpdate();
        }
    }

    /**
     * Returns the login key.
     *
     * @throws TaskAbortException if no login key has been set
     */
    public AbstractFileItem2 getLoginKey() throws TaskAbortException {
        if (loginKey == null) {
            throw new TaskAbortException();
        }
        return loginKey;
    }
}
