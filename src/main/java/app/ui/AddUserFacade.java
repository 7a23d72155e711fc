/*
 * Collects the fields of a new user in a dialog and passes them to the users page facade on save.
 * The setters fill a SimpleUser, except the password and the separate admin flag, which are kept
 * in fields of their own. save passes all of them to addUser and sets the success flag only after
 * that call returns, so a thrown UserException leaves isSuccess false. checkLogin and checkEmail
 * query the same facade before a save.
 */
package app.ui;

import com.lanladex.roof.nas_config.SimpleUser;

public class AddUserFacade extends DialogBase {

    private SimpleUser user = new SimpleUser();
    private final UsersConfigurationPageFacade userService;
    private String password;
    private boolean admin;
    private boolean success = false;

    public AddUserFacade(UsersConfigurationPageFacade userService) {
        super(new Footer(Messages.getString("AddUserFacade.Add"), DialogMessages.getTextOne()));
        this.userService = userService;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("AddUserFacade.title");
    }

    public void setLanladexAccount(String account) {
        user.setLanladex_account(account);
    }

    public void setLogin(String login) {
        user.setLogin(login);
    }

    public void setEmail(String email) {
        user.setEmail(email);
    }

    public void setAdmin(boolean admin) {
        user.setIs_admin(admin);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void save() throws UserException {
        // The user's is_admin value from setAdmin and the flag from setAdminFlag are passed as two
        // separate arguments.
        userService.addUser(user.getLogin(), user.getEmail(), password, user.getLanladex_account(), user.getIs_admin(), admin);
        success = true;

    }

    public String getLogin() {
        return user.getLogin();
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean checkLogin(String login) throws UserException {
        return userService.userExists(login);
    }

    public boolean checkEmail(String email) {
        return userService.isShareNameAvailable(email);
    }

    public void setAdminFlag(boolean admin) {
        this.admin = admin;
    }
}
