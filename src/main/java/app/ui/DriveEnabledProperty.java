/*
 * Adapts the store settings' writable flag to a boolean property. Reading returns the stored flag.
 * Writing stores it, then adds or removes the drive shortcut through the startup service; when
 * enabling, it also shows a dialog through the owning group's direct-access service.
 */
package app.ui;

import java.io.IOException;

class DriveEnabledProperty extends Property {
    final StoreSettings settings;
    final StartupPropertiesGroup owner;

    DriveEnabledProperty(StartupPropertiesGroup owner, String name, int maxlength, StoreSettings settings) {
        super(name, maxlength);
        this.owner = owner;
        this.settings = settings;
    }

    protected Boolean readStoredValue() {
        return settings.isWritable();
    }

    protected Boolean normalize(Boolean value) {
        return value;
    }

    protected void applyValue(Boolean value) {
        // The setting is stored before the shortcut work, so it stays changed even if creating the
        // shortcut fails.
        settings.setWritable(value);
        if (value) {
            StartupService flags = FacadeApplication.getService(StartupService.class);
            try {
                flags.createDriveShortcut();
            } catch (IOException e) {
                StartupPropertiesGroup.log.debug("Could not add cloud drive to favorites.", e);
            }
            owner.dragSupport.showUpdateDialog();
        }
        else {
            FacadeApplication.getService(StartupService.class).removeDriveShortcut();
        }
    }

    protected void writeValue(Object value) {
        applyValue((Boolean) value);
    }

    protected Object parseValue(Object value) {
        return normalize((Boolean) value);
    }

    protected Object readValue() {
        return readStoredValue();
    }

}
