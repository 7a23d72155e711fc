/*
 * Boolean property over a FlagPacket: readValue wraps isFlag, and parseValue returns its input.
 * writeValue passes the value to setFlag on every save, changed or not, and a null value throws
 * there on unboxing.
 */
package app.ui;

class PrivacyToggleProperty extends Property {
    final PrivacyPropertiesPage owner;
    final FlagPacket settings;

    PrivacyToggleProperty(PrivacyPropertiesPage privacyPropertiesPage, String name, int flags, FlagPacket flagPacket) {
        super(name, flags);
        this.owner = privacyPropertiesPage;
        this.settings = flagPacket;
    }

    protected Boolean readValue11() {
        return Boolean.valueOf(this.settings.isFlag());
    }

    protected Boolean convert(Boolean valueOf) {
        return valueOf;
    }

    protected void writeValue(Boolean valueOf) {
        this.settings.setFlag(valueOf.booleanValue());
    }

    @Override
    protected void writeValue(Object obj) {
        writeValue((Boolean) obj);
    }

    @Override
    protected Object parseValue(Object bool) {
        return convert((Boolean) bool);
    }

    @Override
    protected Object readValue() {
        return readValue11();
    }
}
