package app.ui;

class ServiceToggleInvertedProperty extends Property {
    final Account settings;
    final OptionsPage group;

    ServiceToggleInvertedProperty(OptionsPage page, String name, int flags, Account account) {
        super(name, flags);
        this.group = page;
        this.settings = account;
    }

    protected Boolean readValue4() {
        // Reads the secondary service flag as is, with no inversion in this class.
        return this.settings.isSecondaryServiceEnabled() ? Boolean.TRUE : Boolean.FALSE;
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected void writeValue(Boolean value) {
        // Writes the given value to the secondary flag unchanged.
        this.settings.setSecondaryServiceEnabled(value.booleanValue());
    }

    @Override
    protected void writeValue(Object obj) {
        // Non-Boolean input throws ClassCastException.
        writeValue((Boolean) obj);
    }

    @Override
    protected Object parseValue(Object obj) {
        return convert((Boolean) obj);
    }

    @Override
    protected Object readValue() {
        return readValue4();
    }
}
