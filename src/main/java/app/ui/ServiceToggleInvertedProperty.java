/*
 * Boolean property for the account's notifications setting in an OptionsPage. parseValue returns
 * its input, and writeValue calls setNotificationsOn with it on every save, so this class itself
 * does no inversion between what it shows and what it writes.
 */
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
        // The account stores this flag inverted (FLAG_NO_NOTIFICATIONS); isNotificationsOn turns it back.
        return this.settings.isNotificationsOn() ? Boolean.TRUE : Boolean.FALSE;
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected void writeValue(Boolean value) {
        this.settings.setNotificationsOn(value.booleanValue());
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
        return readValue4();
    }
}
