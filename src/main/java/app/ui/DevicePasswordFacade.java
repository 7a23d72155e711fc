/*
 * Dialog model that collects a username and password for a device and validates them on save,
 * without storing them anywhere else. The username stays settable even when usernameFixed is true,
 * because that flag is only reported to the caller. The length limits are public statics read at
 * save time, so a change affects later saves.
 */
package app.ui;

public class DevicePasswordFacade extends DialogBase {
    public static int maxPasswordLength = 20;
    public static int minPasswordLength = 4;
    private String password;

    private final String device;
    private String username;
    private final boolean usernameFixed;

    public DevicePasswordFacade(String device, String username, boolean usernameFixed) {
        super(new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne()));
        this.device = device;
        this.username = username;
        this.usernameFixed = usernameFixed;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("DeviceWizardPasswordFacade.title");
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void save() throws UserException {
        // The username is checked first, so a bad username is reported even when the password is
        // also invalid.
        if (!UsersConfigurationPageFacade.matchesLoginName(username)) {
            throw new UserException(Messages.getString("CreateNewAccountDialog.InvalidNASUsername"), false);
        }
        // Bounds are inclusive: with the defaults, a 3-character password is too short, 4 to 20
        // characters pass, and 21 is too long.
        if (password.length() < minPasswordLength) {
            throw new UserException(Messages.getString("DeviceWizardPasswordFacade.error.tooshort", Integer.valueOf(minPasswordLength)), false);
        } else if (password.length() > maxPasswordLength) {
            throw new UserException(Messages.getString("DeviceWizardPasswordFacade.error.toolong", Integer.valueOf(maxPasswordLength)), false);
        }
    }

    public String getPassword() {
        return password;
    }

    public String getDevice() {
        return device;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isUsernameFixed() {
        return usernameFixed;
    }
}
