/*
 * Boolean property mirroring the show-dialog option of ScanSettings. readValue wraps
 * isShowDialogOn, and parseValue returns its input unchanged.
 */
package app.ui;

class DialogToggleProperty extends Property {
    final ScanSettings settings;
    final AdsPropertiesPage owner;

    DialogToggleProperty(AdsPropertiesPage page, String name, int flags, ScanSettings scanSettings) {
        super(name, flags);
        this.owner = page;
        this.settings = scanSettings;
    }

    protected Boolean readValue13() {
        return Boolean.valueOf(this.settings.isShowDialogOn());
    }

    protected Boolean convert(Boolean value) {
        return value;
    }

    protected void writeValue(Boolean value) {
        // Unlike the file filter toggle, this writes on every save, even when the value equals the
        // stored one; a null value throws here on unboxing.
        this.settings.setShowDialogOn(value.booleanValue());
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
        return readValue13();
    }
}
