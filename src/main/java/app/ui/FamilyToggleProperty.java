/*
 * Boolean property that shows the family filter as on when ScanSettings reports it not off, so the
 * shown and stored values are inverses.
 */
package app.ui;

class FamilyToggleProperty extends Property {
    final ScanSettings settings;
    final FamilyPropertiesPage owner;

    FamilyToggleProperty(FamilyPropertiesPage familyPropertiesPage, String name, String toolTip, int flags, ScanSettings scanSettings) {
        super(name, toolTip, flags);
        this.owner = familyPropertiesPage;
        this.settings = scanSettings;
    }

    protected Boolean readValue6() {
        return Boolean.valueOf(!this.settings.isFamilyFilterOff());
    }

    protected Boolean convert(Boolean valueOf) {
        // A true value passes straight through. A false value returns the negation of
        // showConfirm's answer: an answer of true yields false, and an answer of false yields
        // true.
        return valueOf.booleanValue() ? valueOf : !FilterSettingsAction.showConfirm(null);
    }

    protected void writeValue(Boolean valueOf) {
        // Writes only on a change, and stores the inverse; for example, true while the filter is
        // off sets FamilyFilterOff to false.
        if (valueOf.booleanValue() != readValue6().booleanValue()) {
            this.settings.setFamilyFilterOff(!valueOf.booleanValue());
        }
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
        return readValue6();
    }
}
