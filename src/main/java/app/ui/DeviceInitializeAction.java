/*
 * Menu action enabled only when the single selected node is a NAS device that is initialized but
 * not yet claimed while device support is on; running it opens the root application's NAS view for
 * that device.
 */
package app.ui;

public class DeviceInitializeAction extends MenuAction {

	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.DEVICE_INITIALIZE, context);
	}

	@Override
	protected boolean checkEnabled() {
		FileNode3 selection = getSelection().getSingleNode();

		return selection instanceof NasDevice
				&& isInitializable((NasDevice)selection);
	}

	@Override
	protected void performAction(FileSelection selection, int action) {
		FileNode3 selected = getSelection().getSingleNode();
		if(selected instanceof NasDevice) {
			FacadeApplication.getRootApp().showNas(getShell(), (NasDevice)selected);
		}
	}

	public static boolean isInitializable(NasDevice nas){
		return FacadeApplication.isDevicesEnabled() && !nas.isClaimed() && nas.isInitialized();
	}
}
