/*
 * Takes a new password for a user entry and, on save, checks its length against minLength and
 * maxLength before marking the entry CHANGED and storing the password on it. Both bounds are
 * public, static and mutable, so changing them affects every instance.
 */
package app.ui;

public class ChangePasswordDialog extends DialogBase {


    public static int minLength = 1;
    public static int maxLength = 20;

    private final UserEntry controller;
    private String password;

    public ChangePasswordDialog(UserEntry controller) {

        super(new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne()));
        this.controller = controller;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("ChangePasswordDialog.title");
    }
    
    public void setPassword(String newPassword) {
        this.password = newPassword;
    }

    public void save() throws UserException {
        // setPassword must be called first because password starts as null. Example: with bounds 1
        // and 20, an empty string fails the too-short check and a 21-character one fails the
        // too-long check.
        if (password.length() < minLength) {
            throw new UserException(Messages.getString("ChangePasswordFacade.error.tooshort", Integer.valueOf(minLength)), false);
        }
        if (password.length() > maxLength) {
            throw new UserException(Messages.getString("ChangePasswordFacade.error.toolong", Integer.valueOf(maxLength)), false);
        }
        // The entry is marked CHANGED only after both checks pass, so a rejected password leaves
        // it untouched.
        controller.setState(UserChangeType.CHANGED);
        controller.setPassword(password);
    }
    
    public String getLogin() {
        return controller.getLogin();
    }

}
