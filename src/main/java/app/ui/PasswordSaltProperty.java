/*
 * Text field for the salt on PasswordPropertiesPage. It reads "" and passes input through
 * unchanged. The page copies the entered value to the account only when a password or hint is also
 * given.
 */
package app.ui;

class PasswordSaltProperty extends Property {
    final PasswordPropertiesPage owner;

    PasswordSaltProperty(PasswordPropertiesPage passwordPropertiesPage, String name, int flags) {
        super(name, flags);
        this.owner = passwordPropertiesPage;
    }

    protected String convert(String value) {
        return value;
    }

    protected String readValue8() {
        return "";
    }

    protected void writeValue(String value) {
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((String) obj);
    }

    @Override
    protected Object parseValue(Object obj) {
        return convert((String) obj);
    }

    @Override
    protected Object readValue() {
        return readValue8();
    }
}
