package app.ui;

/**
 * Pane model that is always writable and always enabled, with no behaviour of its own.
 */
public class NoOpSettingsItem extends PaneModel {
    protected NoOpSettingsItem(DeviceDiscoveryWizard page) {
        super(page);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }
}
