package app.ui;

/**
 * Model of the password prompt that confirms an account deletion. The password is checked by a
 * login of the current user through the login service.
 */
public class DeleteAccountFacade2 extends DialogBase {

    private final DeleteAccountFacade facade;

    public DeleteAccountFacade2(DeleteAccountFacade facade) {
        this.facade = facade;
    }

    @Override
    public String getTitle() {
        return facade.getTitle();
    }

    @Override
    public ActionItem getHeader() {
        return facade.getHeader();
    }

    public String getConfirmText() {
        return facade.getConfirmText();
    }

    public String getWarningText() {
        return facade.getWarningText();
    }

    /**
     * Succeeds only if the password logs the current user in; the session opened for the check is
     * closed again. The deletion itself is left to the caller.
     */
    public void deleteWithPassword(String password) throws InterruptedException, UserException {
        LoginService loginService = new LoginService(SettingsHolder.getInstance());
        UserSession2 check = loginService.login(loginService.getConfig().getName(), password, false);
        check.dispose(false);
    }
}
