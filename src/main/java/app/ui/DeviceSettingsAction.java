package app.ui;

/**
 * Menu action that opens the configuration dialog for the single selected NAS device.
 */
public class DeviceSettingsAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.ROOF_CONFIGURE_DEVICE, context);
	}

	@Override
	protected boolean checkEnabled() {
		return getSelection().getSingleNode() instanceof NasDevice;
	}

	@Override
	protected void performAction(FileSelection selection, int action) throws UserException {
		FileNode3 node = getSelection().getSingleNode();
		if (node instanceof NasDevice) {
			new DeviceConfigurator(getWorkbench(), (NasDevice) node, getShell()).runLoading(0);
		}
	}
}
