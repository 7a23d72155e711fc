/*
 * Dialog page for installing or updating one ComponentInstaller. Its titles and message come from
 * the component combined with localized strings. The icon is loaded lazily and freed in
 * disposeIcons. Installation and the work count are passed straight to the component.
 */
package app.ui;

import org.eclipse.swt.graphics.Image;

public class ComponentSetupPage extends DialogBase {

    private ImageRef image;
    private ComponentInstaller component;

    public ComponentSetupPage(ComponentInstaller component) {
        super(new Footer(DialogMessages.getSetupText(), DialogMessages.getTextOne()));
        this.component = component;
    }

    /**
     * The icon is created on the first call and reused until disposeIcons clears it.
     */
    public Image getImage() {
        if (image == null) {
            image = new ResourceIcon("misc/setup.png").obtain();
        }
        return image.getImage();
    }

    public String getTitleText() {
        // Updates use a separate title string; both variants insert the component name.
        if (component.isUpdate()) {
            return Messages.getString("ComponentSetupFacade.TitleUpdate", component.getComponentName());
        }
        return Messages.getString("ComponentSetupFacade.Title", component.getComponentName());
    }

    @Override
    public String getTitle() {
        return Messages.getString("ComponentSetupFacade.WinTitle", component.getComponentName());
    }

    public String getMessage() {
        String result = component.getMessage();
        // The restart note is appended to the component's own message rather than replacing it.
        if (component.isLanladexRestartNeeded()) {
            result += Messages.getString("ComponentSetupFacade.LanladexRestartNeeded");
        }
        return result;
    }

    @Override
    public ActionItem getHeader() {
        // This page shows no header action.
        return null;
    }

    @Override
    public void disposeIcons() {
        super.disposeIcons();
        // Clearing the field lets a later getImage load the icon again after disposal.
        if (image != null) {
            image.dispose();
            image = null;
        }
    }

    public void onCancel() {
    }

    public void startInstallation(CancellableMonitor monitor) {
        component.startInstallation(monitor);
    }

    /** returns the number of steps this component needs to install */
    public long getTotalWork() {
        return component.getTotalWork();
    }
}
