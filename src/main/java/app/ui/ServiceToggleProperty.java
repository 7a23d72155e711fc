/*
 * Boolean property for the account's enabled state in an OptionsPage. readValue maps
 * isServiceEnabled to Boolean.TRUE or FALSE, and parseValue returns its input. writeValue passes
 * it to setServiceEnabled on every save without comparing to the stored value.
 */
package app.ui;

class ServiceToggleProperty extends Property {
    final Account settings;
    final OptionsPage group;

    ServiceToggleProperty(OptionsPage page, String name, int flags, Account account) {
        super(name, flags);
        this.group = page;
        this.settings = account;
    }

    protected Boolean readValue3() {
        return this.settings.isServiceEnabled() ? Boolean.TRUE : Boolean.FALSE;
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected void writeValue(Boolean value) {
        this.settings.setServiceEnabled(value.booleanValue());
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((Boolean) obj);
    }

    @Override
    protected Object parseValue(Object obj) {
        return convert((Boolean) obj);
    }

    @Override
    protected Object readValue() {
        return readValue3();
    }
}
