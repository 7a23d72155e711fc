/*
 * Boolean property over the account's running state. readValue maps isServiceRunning to
 * Boolean.TRUE or FALSE, and parseValue returns its input. writeValue calls setServiceRunning on
 * every save, changed or not.
 */
package app.ui;

class ServiceStateToggleProperty extends Property {
    final Account settings;
    final OptionsPage group;

    ServiceStateToggleProperty(OptionsPage page, String name, int flags, Account account) {
        super(name, flags);
        this.group = page;
        this.settings = account;
    }

    protected Boolean readValue5() {
        return this.settings.isServiceRunning() ? Boolean.TRUE : Boolean.FALSE;
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected void writeValue(Boolean value) {
        // A null value throws NullPointerException here on unboxing.
        this.settings.setServiceRunning(value.booleanValue());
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
        return readValue5();
    }
}
