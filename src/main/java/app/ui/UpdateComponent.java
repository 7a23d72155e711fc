/*
 * Update state for a named component. Installation and availability are read from the shared
 * OverlayComponent service. openUpdateDialog opens the installer dialog unless the service is
 * missing or the app was launched through webstart.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Update state for one software component.
 */
public class UpdateComponent extends ConfigGroup {
    /** Name of the component. */
    private final String componentName;

    public UpdateComponent(String componentName) {
        super(componentName);
        this.componentName = componentName;
    }

    /** Checks whether the component is installed. */
    public boolean isInstalled() {
        // The answer comes from the shared service, so it does not depend on componentName.
        return FacadeApplication.getService(OverlayComponent.class).isInstalled();
    }

    /** Checks whether the component is available. */
    public boolean isAvailable() {
        // Availability is the service's needsUpdate flag.
        return FacadeApplication.getService(OverlayComponent.class).needsUpdate();
    }

    public String getComponentName() {
        return componentName;
    }

    public void openUpdateDialog(Shell parent) {
        OverlayComponent overlay = FacadeApplication.getService(OverlayComponent.class);
        // Any value of the webstart property, even an empty one, counts as a webstart launch.
        boolean webstart = AppManager.getApplicationInfo().getProperty("webstart") != null;
        if (overlay != null && !webstart) {
            // The overlay is enabled before its installer is requested, even if no request is then
            // returned.
            overlay.setEnabled(true);
            MoveRequest request = overlay.getInstaller();
            if (request != null) {
                new UpdateDialogOpener(request).openUpdateDialog(parent);
            }
        }
    }
}
