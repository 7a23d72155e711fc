/*
 * Reports and toggles the overlay icon integration by delegating to OverlayIconRegistry, and keeps
 * the registry flag and the saved overlay setting in step whenever the enabled state changes.
 */
package app.ui;

public class OverlayIconComponent implements OverlayComponent {

    @Override
    public MoveRequest getInstaller() {
        boolean needsReboot = OverlayIconRegistry.isInstalled();
        // An existing install is re-enabled before the update check, so the registry flag is on
        // and isUpdateNeeded goes on to compare the library's version; a null return means no
        // installer is required.
        if(needsReboot) setEnabled(true);
        return OverlayIconRegistry.isUpdateNeeded()
                            ? new ExplorerIntegrationInstaller(needsReboot)
                            : null;
    }
    
    /*
     * @see app.ui.OverlayComponent#isInstalled()
     */
    @Override
    public boolean isInstalled () {
        return OverlayIconRegistry.isInstalled();
    }
    
    /*
     * @see app.ui.OverlayComponent#needsUpdate()
     */
    @Override
    public boolean needsUpdate () {
        return OverlayIconRegistry.isUpdateNeeded();
    }

    /*
     * @see app.ui.OverlayComponent#getComponentName()
     */
    @Override
    public String getComponentName () {
        return ExplorerIntegrationInstaller.getIntegrationName();
    }
    
    /*
     * @see app.ui.OverlayComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enable) {
        OverlayIconRegistry.setOverlayFlag(enable);
        SettingsHolder.getInstance().getConfig().getOverlaySettings().setOverlayIconsEnabled(enable);
        SettingsHolder.getInstance().getConfig().save();
    }
}
