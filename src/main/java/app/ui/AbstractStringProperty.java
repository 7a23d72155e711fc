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
        String str;
        try {
            // A read failure and a null value both show as an empty string, so the field never
            // holds null.
            str = readFrom(this.owner.getAccount());
        } catch (ContentException e) {
            str = "";
        }
        return str == null ? "" : str;
    }

    /**
     * Does nothing by default, so subclasses that do not override it are read-only.
     */
    protected void writeTo(String str, StorageNode StorageNode) throws UserException {
    }

    protected void writeValue(String value) throws UserException {
        try {
            // Storage errors are rewrapped as UserException for the caller.
            writeTo(value, this.owner.getAccount());
        } catch (ContentException e) {
            throw new UserException(e);
        }
    }

    protected abstract String readFrom(StorageNode StorageNode);

    @Override
    protected void writeValue(Object obj) throws UserException {
        writeValue((String) obj);
    }

    @Override
    protected Object parseValue(Object obj) throws UserException {
        // Non-String input throws ClassCastException.
        return convert((String) obj);
    }

    @Override
    protected Object readValue() {
        return readValue14();
    }
}
