/*
 * Backs the dialog that edits a single user entry. Getters read the entry's edited values, which
 * fall back to the originals. Setters write to the entry's edited user and mark the facade
 * modified, and save then promotes an UNMODIFIED entry to CHANGED. Admin-dependent permissions
 * come from the shared UsersConfigurationPageFacade. The password is shown only for the account
 * the device session is logged in with.
 */
package app.ui;

public class EditSimpleUserFacade extends AbstractDataFacade {

    private final UserEntry user;
    private final NasDevice session;
    /**
     * Set by every setter and never cleared here, so save promotes the entry state once any field
     * has been touched.
     */
    private boolean modified = false;
    private final boolean editable;
    private final UsersConfigurationPageFacade manager;

    public EditSimpleUserFacade(final UserSession2 userSession, final UserEntry user, final NasDevice session, final boolean editable, UsersConfigurationPageFacade manager) {
        super(userSession, new Footer(DialogMessages.getTextZero(), DialogMessages.getTextOne()));
        this.user = user;
        this.session = session;
        this.editable = editable;
        this.manager = manager;
    }

    @Override
    public ActionItem getHeader() {
        return null;
    }

    @Override
    public String getTitle() {
        return Messages.getString("EditSimpleUserFacade.title", user.getEditedLogin());
    }

    public String getEmail() {
        return user.getEditedEmail();
    }

    public boolean isAdmin() {
        return user.isEditedAdmin();
    }

    public String getLogin() {
        return user.getEditedLogin();
    }

    public String getLanladexAccount() {
        return user.getEditedLanladexAccount();
    }

    public void setLanladexAccount(final String account, ElementKey acKey) {
        // The edited account must be set first, because the comparison below reads it back through
        // getEditedLanladexAccount.
        user.getEditedUser().setLanladex_account(account);
        // The key is stored even when it is null.
        user.setKey(acKey);

        // A key-pair generator is started on the entry only when a key is given and the new
        // account differs from the original, compared with CommonUtil.equalsIgnoreEmpty.
        if (acKey != null && !CommonUtil.equalsIgnoreEmpty(user.getLanladexAccount(), user.getEditedLanladexAccount()))
            user.ensureLock();

        modified = true;
    }

    public void reset() {
        // Once the stored password is cleared, getDisplayPassword falls back to the device model's
        // password.
        user.setPassword(null);
    }

    public void setLogin(final String login) {
        user.getEditedUser().setLogin(login);
        modified = true;
    }

    public void setEmail(final String email) {
        user.getEditedUser().setEmail(email);
        modified = true;
    }

    public void setAdmin(final boolean admin) {
        user.getEditedUser().setAdmin(admin);
        modified = true;
    }

    public void save() {
        // Only UNMODIFIED entries are promoted, so an entry that already has another state keeps
        // it.
        if (user.getState() == UserChangeType.UNMODIFIED && modified) {
            user.setState(UserChangeType.CHANGED);
        }
    }

    public boolean isRemovable() {

        try {
            // Removal needs admin rights and is refused for the user's own entry. A failed check
            // also counts as not removable.
            if (!manager.isAdmin()) return false;
            if (manager.isSelf(user)) return false;
            else return true;
        } catch (UserException e) {
            return false;
        }
    }

    public boolean isConnected() {
        try {
            return manager.isAdmin();
        } catch (UserException e) {
            return false;
        }
    }


    public ChangePasswordDialog getPermissions() {
        return new ChangePasswordDialog(user);
    }

    public ImageRef getIcon() {
        ImageRef i = null;
        try {
            // The icon is looked up by the edited account. An interruption restores the thread's
            // interrupt flag and falls through to the default image.
            i = UsersConfigurationPageFacade.findUserByContactName(user.getEditedLanladexAccount());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (i == null)
            i = new ResourceIcon("NEWSTYLE/user_86.png").obtain();
        return i;

    }

    private String getStoredPassword() {
        // A stored password is exposed only when this entry's original login equals the device
        // session's username.
        if (user.getLogin().equals(session.getDeviceModel().getUsername()))
            return user.getPassword();
        return null;
    }

    public boolean hasEditedValue() {
        return getStoredPassword() != null;
    }

    private String getPassword() {
        if (user.getLogin().equals(session.getDeviceModel().getUsername()))
            return session.getDeviceModel().getPassword();
        return null;
    }

    public boolean isEditable() {

        if (editable)
            return true;
        else
            return false;
    }


    /**
     * @return whether the represented user is the user the device session is logged in with
     */
    public boolean isCurrentUser() {
        return user.getLogin().equals(session.getDeviceModel().getUsername());
    }

    public String getDisplayPassword(final boolean masked) {
        int size;

        // The entry's stored password is preferred, then the device model's password for the
        // session user.
        String pass = getStoredPassword();
        if (pass == null)
            pass = getPassword();

        // Masking keeps the length: "secret" becomes "******". An unknown password still shows 6
        // stars, which hides whether one exists.
        if (masked) {
            if (pass == null)
                size = 6;
            else
                size = pass.length();
            pass = "";
            for (int i = 0; i < size; i++) {
                pass += '*';
            }
        }
        // Unmasked with no password known at all, an empty string is shown.
        if (pass == null)
            pass = "";

        return pass;
    }

    public boolean isEditAllowed() {
        return editable;
    }

    public boolean validate(String name) throws UserException {
        // Returns true when the name is already taken, so true means the name cannot be used.
        return manager.userExists(name);
    }
}
