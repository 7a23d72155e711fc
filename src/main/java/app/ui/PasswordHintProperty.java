/*
 * Text field for the password hint on PasswordPropertiesPage. It always reads "", so the field
 * starts empty. The page's save reads the entered value and sets a hint on the account only when
 * that value is non-empty.
 */
package app.ui;

class PasswordHintProperty extends Property {
    final PasswordPropertiesPage owner;

    PasswordHintProperty(PasswordPropertiesPage passwordPropertiesPage, String name, int flags) {
        super(name, flags);
        this.owner = passwordPropertiesPage;
    }

    protected String convert(String value) {
        return value;
    }

    protected String readValue7() {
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
        return readValue7();
    }
}
