/*
 * Command behind the device details' primary entry. It opens the device's web login when the
 * device is authenticated, and its local web page otherwise, on the current SWT display. Any
 * exception is wrapped in a UserException, reported through the root application and logged on
 * DeviceDetails' logger.
 */
package app.ui;

import org.eclipse.swt.widgets.Display;

class ConnectDeviceCommand implements Command3 {

	final DeviceDetails owner;

	ConnectDeviceCommand(DeviceDetails owner) {
		this.owner = owner;
	}

	@Override
	public String getCommandName() {
		return Messages.getString("RoofDashboardDevice.name") + " \u00bb";
	}

	@Override
	public void execute() {
		try {
			if (owner.getDevice().isAuthenticated())
				NasWebLoginAction.openWebLogin(Display.getCurrent(), owner.getDevice());
			else
				NasWebLoginAction.openLocalWeb(Display.getCurrent(), owner.getDevice());
		} catch (Exception e) {
			// If even the display name cannot be read, the exception's message takes its place in
			// the error text.
			String deviceLabel;
			try {
				deviceLabel = owner.getDevice().getDisplayName(true);
			} catch (ContentException i) {
				deviceLabel = i.getMessage();
			}

			UserException m = new UserException(
				"Error connecting to device " + deviceLabel + ".", e, true);
			FacadeApplication.getRootApp().reportError(m);
			DeviceDetails.log.error("Error connecting to device " + deviceLabel, e);
		}
	}

}
