package app.ui;

import org.eclipse.swt.widgets.Display;

class ConnectDeviceCommand implements Command {

	final DeviceDetails owner;

	ConnectDeviceCommand(DeviceDetails owner) {
		this.owner = owner;
	}

	@Override
	public String getCommandName() {
		return Translator.getString("RoofDashboardDevice.name") + " \u00bb";
	}

	@Override
	public void execute() {
		try {
			// Authenticated devices open the web login page; others open the local web page.
			if (owner.getDevice().isAuthenticated())
				NasWebLoginAction.openWebLogin(Display.getCurrent(), owner.getDevice());
			else
				NasWebLoginAction.openLocalWeb(Display.getCurrent(), owner.getDevice());
		} catch (Exception e) {
			// The device name is resolved inside the error path, and if that lookup fails, the
			// exception message is used as the label.
			String deviceLabel;
			try {
				deviceLabel = owner.getDevice().getDisplayName(true);
			} catch (ItemException2 i) {
				deviceLabel = i.getMessage();
			}

			FeedbackException m = new FeedbackException(
				"Error connecting to device " + deviceLabel + ".", e, true);
			FacadeApplication.getRootApp().reportError(m);
			DeviceDetails.log.error("Error connecting to device " + deviceLabel, e);
		}
	}

}
