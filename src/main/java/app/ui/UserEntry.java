/*
 * Pairs the user read from the device, which is null for a user not yet on the device, with a
 * separately edited copy. Each edited getter returns the edited value when it counts as set and
 * the original otherwise. buildUser merges the two into the record to write back. The entry also
 * carries the change state, a password, a share, a key, several flags, and a key-pair generator
 * that is created lazily.
 */
package app.ui;

import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

import javax.annotation.Nonnull;

/**
 * An entry of the user list, holding the original and the edited user, and the state of the entry
 *
 */
public class UserEntry {
    private final SimpleUserWrapper originalUser;
    private SimpleUserWrapper editedUser;
    private UserChangeType state;
    private String password;
    private KeyPairGeneratorThread lock;
    private ElementKey key;
    private Share share;
    private boolean shareChanged = false;
    private boolean keyChanged = false;
    private boolean notify;
    private boolean removalConfirmed;

    /**
    * Creates a new instance of UserEntry.
    *
    * @param user  the user
    * @param state the user status
    */

    public UserEntry(final SimpleUserWrapper user, final UserChangeType state) {
        originalUser = user;
        // The edited user starts with the same id and admin flag, and with blank login, comment
        // and account, so those fall back to the original. Its email starts null, so the original
        // email shows until one is set.
        editedUser = new SimpleUserWrapper(getId(), "", null, "", isAdmin(), "");
        this.state = state;
    }

    public int getId() {
        // -1 marks a user that is not yet on the device.
        if (originalUser == null)
            return -1;
        return originalUser.getId();
    }

    @Nonnull
    public String getLogin() {
        if (originalUser == null)
            return "";
        return originalUser.getLogin();
    }

    @Nonnull
    public String getEmail() {
        if (originalUser == null)
            return "";
        return originalUser.getEmail();
    }

    @Nonnull
    public String getComment() {
        if (originalUser == null)
            return "";
        return originalUser.getComment();
    }

    public boolean isAdmin() {
        if (originalUser == null)
            return false;
        return originalUser.isAdmin();
    }

    @Nonnull
    public String getLanladexAccount() {
        // An empty account on the original is returned as "".
        if (originalUser == null || originalUser.getLanladex_account().length() == 0)
            return "";
        return originalUser.getLanladex_account();
    }

    public UserChangeType getState() {
        return state;
    }

    public void setState(UserChangeType state) {
        this.state = state;
    }

    @Nonnull
    public String getEditedLogin() {
        // An empty edited login counts as unedited, so a login cannot be cleared through the
        // edited user.
        if (editedUser.getLogin() != null && editedUser.getLogin().length() > 0)
            return editedUser.getLogin();
        return getLogin();
    }

    @Nonnull
    public String getEditedEmail() {
        // Any non-null edited email is used, including "", so unlike login the email can be
        // cleared.
        if (editedUser.getEmail() != null)
            return editedUser.getEmail();
        return getEmail();
    }

    @Nonnull
    public String getEditedComment() {
        // An empty edited comment counts as unedited, so the original comment shows through.
        if (editedUser.getComment() != null && editedUser.getComment().length() > 0)
            return editedUser.getComment();
        return getComment();
    }

    @Nonnull
    public String getEditedLanladexAccount() {
        // As with login, an empty edited account leaves the original account in effect.
        if (editedUser.getLanladex_account() != null && editedUser.getLanladex_account().length() > 0)
            return editedUser.getLanladex_account();

        return getLanladexAccount();
    }

    public boolean isEditedAdmin() {
        // There is no fallback here; the edited flag was copied from the original at construction.
        return editedUser.isAdmin();
    }

    public SimpleUserWrapper getEditedUser() {
        return editedUser;
    }

    public SimpleUserWrapper buildUser() {
        // Merges edited values over the originals: with original login "bob" and email "old", an
        // edited login "" and an edited email "" give login "bob" and email "".
        return new SimpleUserWrapper(getId(), getEditedLogin(), getEditedEmail(), getEditedComment(), isEditedAdmin(), getEditedLanladexAccount());
    }

    public String getPassword() {
        // Null until set, and EditSimpleUserFacade's reset sets it back to null.
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return getEditedLogin();
    }

    public void ensureLock() {
        // Creates at most one generator per entry, so repeated calls reuse the same one.
        if (lock == null)
            lock = new KeyPairGeneratorThread();
    }

    public KeyPair2 acquireLock() throws InterruptedException {
        ensureLock();
        // Starts the generator if needed and then waits for its key pair, which is why it can be
        // interrupted.
        return lock.awaitPair();
    }

    public ElementKey getKey() {
        return key;
    }

    public void setKey(ElementKey key) {
        this.key = key;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    public boolean isRemovalConfirmed() {
        return removalConfirmed;
    }

    public void setRemovalConfirmed(boolean removalConfirmed) {
        this.removalConfirmed = removalConfirmed;
    }

    public boolean isShareChanged() {
        return shareChanged;
    }

    public void setShareChanged(boolean shareChanged) {
        this.shareChanged = shareChanged;
    }

    public boolean isKeyChanged() {
        return keyChanged;
    }

    public void setKeyChanged(boolean keyChanged) {
        this.keyChanged = keyChanged;
    }

    /**
     * @return whether the user exists on the device, i.e. the entry was read from it
     */
    public boolean isExisting() {
        // A null original user means a new entry that has not yet been written to the device.
        return originalUser != null;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
