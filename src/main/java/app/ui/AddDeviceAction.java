package app.ui;

/**
 * Opens the dialog that connects a new device.
 */
public class AddDeviceAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.ADD_DEVICE, context);
	}

	@Override
	protected boolean checkEnabled() {
		return FacadeApplication.isDevicesEnabled();
	}

	@Override
	protected void performAction(FileSelection selection, int action) {
		getApplication().closeDialogs(getShell());
	}
}
