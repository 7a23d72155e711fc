/*
 * Footer for the login dialog with a localized title and no help link. Whether details are shown
 * and whether it can be selected both follow whether the footer is enabled.
 */
package app.ui;

/**
 * Footer for the {@link LoginFacade}.
 *
 */
class LoginAction extends Footer {

    final LoginFacade loginFacade;

    LoginAction(LoginFacade loginFacade) {
        this.loginFacade = loginFacade;
    }
    
    @Override
    public String getTitle() {
        return Messages.getString("LoginFacade.3");
    }

    @Override
    public boolean isDetailsShown() {
        return isEnabled();
    }

    @Override
    public boolean isSelectable() {
        return isEnabled();
    }

    @Override
    public String getLink() {
        return null;
    }
}
