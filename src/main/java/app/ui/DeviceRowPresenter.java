/*
 * Menu action for devices: binding registers it under the device identifier, running it closes the
 * root application's dialogs for its shell, and it supplies the device_10 and device_16 icons.
 */
package app.ui;

public class DeviceRowPresenter extends MenuAction
{
    public MenuAction bindContext(final BrowserContext c, final ViewContext d) {
        return super.init(c, ActionIdentifiers.DEVICE, d);
    }
    
    protected void performAction(final FileSelection dest, final int qualifier) {
        FacadeApplication.getRootApp().closeDialogs(getShell());
    }
    
    public ImageSource getChildren() {
        return new ResourceIcon("NEWSTYLE/device_10.png");
    }
    
    public ImageSource getDefaultMenu() {
        return new ResourceIcon("NEWSTYLE/device_16.png");
    }
}
