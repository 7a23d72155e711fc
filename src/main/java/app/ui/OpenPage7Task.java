/*
 * UI-thread task posted by abortRegistration; it clears running before going to page 7, so the run
 * counts as ended even if navigation throws.
 */
package app.ui;

class OpenPage7Task implements Runnable {
	final DeviceRegistrationPage owner;

	OpenPage7Task(DeviceRegistrationPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try{
			owner.running = false;
			owner.getWizard().getNavigator().goToPage(7);
		} catch (UserException e){
			DeviceRegistrationPage.log.error("could not open page 7", e);
			owner.getWizard().reportError(e);
		}
	}
}
