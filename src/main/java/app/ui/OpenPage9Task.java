/*
 * UI-thread task posted by finishRegistration; it clears running before going to page 9, so the
 * run counts as ended even if navigation throws.
 */
package app.ui;

class OpenPage9Task implements Runnable {
	final DeviceRegistrationPage owner;

	OpenPage9Task(DeviceRegistrationPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try{
			owner.running = false;
			owner.getWizard().getNavigator().goToPage(9);
		} catch (UserException e){
			DeviceRegistrationPage.log.error("could not open page 9", e);
			owner.getWizard().reportError(e);
		}
	}
}
