package app.ui;

class PasswordConfirmProperty extends Property {
    final PasswordPropertiesPage owner;

    PasswordConfirmProperty(PasswordPropertiesPage passwordPropertiesPage, String name, int flags) {
        super(name, flags);
        this.owner = passwordPropertiesPage;
    }

    protected String validateConfirm(String confirmed) throws UserException {
        // Checks against the password field's current value; if the password is edited later, save
        // checks the pair again. A refused confirmation drops the one taken before, which save would
        // otherwise check in its place.
        try {
            UserSession2.validateNewAccount(owner.passwordField.getValue(), confirmed);
        } catch (UserException e) {
            init();
            throw e;
        }
        return confirmed;
    }

    protected String readValue10() {
        // Always starts blank, so the confirmation must be retyped each time.
        return "";
    }

    /**
     * Empty; the confirmation itself is never stored.
     */
    protected void writeValue(String value) {
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((String) obj);
    }

    @Override
    protected Object parseValue(Object obj) throws UserException {
        return validateConfirm((String) obj);
    }

    @Override
    protected Object readValue() {
        return readValue10();
    }
}
