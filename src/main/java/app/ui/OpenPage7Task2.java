/*
 * Posted by DeviceConnectionTestPage.shutdownTest when the abort timer fires, to open page 7; a
 * UserException from navigation is logged and reported to the wizard.
 */
package app.ui;

class OpenPage7Task2 implements Runnable {

	final DeviceConnectionTestPage owner;
	
	OpenPage7Task2(DeviceConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(7);
		} catch (UserException e) {
			DeviceConnectionTestPage.log.error("could not open page 7", e);
			owner.getWizard().reportError(e);
		}
	}
	
}
