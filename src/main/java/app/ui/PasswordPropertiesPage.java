/*
 * Settings group for changing the account password, with salt, password, confirmation and hint
 * fields added in that order. Each field is also kept in a member so save can read its value back.
 * save first runs the base group's save. It then applies values to the account only when a
 * password or a hint was typed.
 */
package app.ui;

public class PasswordPropertiesPage extends ConfigGroup {
    private GroupModel account;
    /**
     * Package-private so the confirmation property can read the password typed so far.
     */
    Property<String> passwordField;
    private Property<String> confirmField;
    private Property<String> hintField;
    private Property<String> saltField;

    public PasswordPropertiesPage(GroupModel contactSource) {
        super(Messages.getString("PasswordPropertiesFacade.0"));
        addField(createSaltProperty());
        addField(createPasswordProperty());
        addField(createConfirmProperty());
        addField(createHintProperty());
        this.account = contactSource;
    }

    private Property<String> createHintProperty() {
        Property<String> hint = new PasswordHintProperty(this, Messages.getString("PasswordPropertiesFacade.6"), 2048);
        this.hintField = hint;
        return hint;
    }

    private Property<String> createSaltProperty() {
        Property<String> salt = new PasswordSaltProperty(this, Messages.getString("PasswordPropertiesFacade.1"), 4196352);
        this.saltField = salt;
        return salt;
    }

    private Property<String> createPasswordProperty() {
        Property<String> password = new PasswordProperty(this, Messages.getString("PasswordPropertiesFacade.2"), 4196352);
        this.passwordField = password;
        return password;
    }

    private Property<String> createConfirmProperty() {
        Property<String> confirm = new PasswordConfirmProperty(this, Messages.getString("PasswordPropertiesFacade.3"), 4196352);
        this.confirmField = confirm;
        return confirm;
    }

    @Override
    public void save() throws UserException {
        super.save();
        String password = this.passwordField.getValue();
        String hint = this.hintField.getValue();
        // When both are empty nothing on the account changes, not even the salt. For example,
        // password "" and hint "blue" set the salt and the hint but leave the password.
        if (password.length() > 0 || hint.length() > 0) {
            this.account.setSalt(this.saltField.getValue());
            if (password.length() > 0) {
                // Checked against the confirmation value at save time. A UserException here stops
                // save before setPassword and before the hint is set, although the salt is already
                // stored.
                UserSession2.validateNewAccount(password, this.confirmField.getValue());
                try {
                    this.account.setPassword(password);
                } catch (ContentException e) {
                    throw new UserException(Messages.getString("Error.PasswordPropertiesFacade.5"), e);
                }
            }
            if (hint.length() > 0) {
                try {
                    this.account.setPasswordHint(hint);
                } catch (ContentException e) {
                    throw new UserException(Messages.getString("Error.PasswordPropertiesFacade.SetPasswordHint"), e);
                }
            }
        }
    }
}
