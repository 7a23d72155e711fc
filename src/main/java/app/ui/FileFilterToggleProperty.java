/*
 * Boolean property for the file filter of ScanSettings; parseValue returns its input, and
 * writeValue stores it.
 */
package app.ui;

class FileFilterToggleProperty extends Property {
    final ScanSettings settings;
    final AdsPropertiesPage owner;

    FileFilterToggleProperty(AdsPropertiesPage page, String name, int flags, ScanSettings scanSettings) {
        super(name, flags);
        this.owner = page;
        this.settings = scanSettings;
    }

    protected Boolean readValue12() {
        return Boolean.valueOf(this.settings.isFileFilterOn());
    }

    protected Boolean convert(Boolean valueOf) {
        return valueOf;
    }

    protected void writeValue(Boolean valueOf) {
        // Compares with the stored value first, so saving an unchanged toggle never calls
        // setFileFilterOn; for example, true while the filter is already on does nothing.
        if (valueOf.booleanValue() != readValue12().booleanValue()) {
            this.settings.setFileFilterOn(valueOf.booleanValue());
        }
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
        return readValue12();
    }
}
