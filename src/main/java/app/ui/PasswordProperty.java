/*
 * New-password field whose parse step runs UserSession2.validateNewAccount with the text as both
 * password and confirmation. Only the rules on the password itself can reject it, and a rejection
 * throws UserException. It reads "", so the field starts empty.
 */
package app.ui;

class PasswordProperty extends Property {
    final PasswordPropertiesPage owner;

    PasswordProperty(PasswordPropertiesPage passwordPropertiesPage, String name, int flags) {
        super(name, flags);
        this.owner = passwordPropertiesPage;
    }

    protected String validateAndConvert(String password) throws UserException {
        UserSession2.validateNewAccount(password, password);
        return password;
    }

    protected String readValue9() {
        return "";
    }

    protected void writeValue(String value) {
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((String) obj);
    }

    @Override
    protected Object parseValue(Object obj) throws UserException {
        return validateAndConvert((String) obj);
    }

    @Override
    protected Object readValue() {
        return readValue9();
    }
}
