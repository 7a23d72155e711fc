/*
 * UI-thread task posted by returnToStart that sends the wizard to page -1; a navigation failure is
 * logged and reported instead of thrown.
 */
package app.ui;

class OpenPage1Task implements Runnable {
	final DeviceRegistrationPage owner;

	OpenPage1Task(DeviceRegistrationPage owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		try{
			owner.getWizard().getNavigator().goToPage(-1);
		} catch (UserException e){
			DeviceRegistrationPage.log.error("could not open page -1", e);
			owner.getWizard().reportError(e);
		}
	}
}
