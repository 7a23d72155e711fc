/*
 * Login failure that carries the locked account's handle; it is always built as fatal with a null
 * message.
 */
package app.ui;

public class AccountLockedException extends LoginException {

    private Handle account;

    public AccountLockedException(Handle account) {
        super(null, true);
        this.account = account;
    }

    public Handle getAccount() {
        return account;
    }
}
