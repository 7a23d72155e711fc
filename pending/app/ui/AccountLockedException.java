package app.ui;

/**
 * A fatal login error that carries the locked account and has no message.
 */
public class AccountLockedException extends LoginException {

    private Identity account;

    public AccountLockedException(Identity account) {
        super(null, true);
        this.account = account;
    }

    public Identity getAccount() {
        return account;
    }
}
