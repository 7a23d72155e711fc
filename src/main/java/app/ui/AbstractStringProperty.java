/*
 * Base for account page properties whose value is a String read from and written to the page's
 * StorageNode. Subclasses supply readFrom and may override writeTo and convert. The generic
 * readValue, parseValue and writeValue overrides cast their argument and forward it to those typed
 * hooks. A failure to reach the account becomes "" on read and a UserException on write.
 */
package app.ui;

abstract class AbstractStringProperty extends Property {
    final AccountPreferencesPage owner;

    AbstractStringProperty(AccountPreferencesPage accountPreferencesPage, String name, int flags) {
        super(name, flags);
        this.owner = accountPreferencesPage;
    }

    protected String convert(String value) throws UserException {
        return value;
    }

    protected String readValue14() {
        String value;
        try {
            value = readFrom(this.owner.getAccount());
        } catch (ContentException e) {
            value = "";
        }
        // A null from readFrom is also shown as "", so a missing value and a failed read look the
        // same to callers.
        return value == null ? "" : value;
    }

    protected void writeTo(String value, StorageNode account) throws UserException {
    }

    protected void writeValue(String value) throws UserException {
        try {
            writeTo(value, this.owner.getAccount());
        } catch (ContentException e) {
            throw new UserException(e);
        }
    }

    protected abstract String readFrom(StorageNode account);

    @Override
    protected void writeValue(Object value) throws UserException {
        writeValue((String) value);
    }

    @Override
    protected Object parseValue(Object value) throws UserException {
        return convert((String) value);
    }

    @Override
    protected Object readValue() {
        return readValue14();
    }
}
