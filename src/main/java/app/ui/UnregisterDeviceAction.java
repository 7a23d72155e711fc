/*
 * Menu action enabled for a claimed NAS device while device support is on; after the user
 * confirms, it calls connect on the device's NasUserManager interface.
 */
package app.ui;

import com.lanladex.roof.exception.InterfaceUnavailableException;

public class UnregisterDeviceAction extends MenuAction {
	
	@Override
	public MenuAction bindContext(BrowserContext browser, ViewContext context) {
		return super.init(browser, ActionIdentifiers.UNREGISTER_DEVICE, context);
	}
	
	@Override
	protected boolean checkEnabled() {
		FileNode3 node = getSelection().getSingleNode();
		return node instanceof NasDevice && ((NasDevice)node).isClaimed() && FacadeApplication.isDevicesEnabled();
	}
	
	@Override
	protected void performAction(FileSelection selection, int action) throws ContentException, UserException {
		FileNode3 selected = getSelection().getSingleNode();
		if(selected instanceof NasDevice) {
			NasDevice nas = (NasDevice) selected;
			if (FacadeApplication.getRootApp().confirm(getShell(), Messages.getString("UnregisterDeviceAction.title"),
					Messages.getString("UnregisterDeviceAction.message", nas.getLabel()))) {
				nas.getInterface(NasUserManager.class).connect();
			}
			// The GENERAL event fires whether or not the user confirmed, so listeners such as the
			// devices node and the status facade refresh either way.
			nas.fireEvent(Category.GENERAL, null);
		}
	}
}
