/*
 * Posted by ConnectionTestPage.shutdownTest to open page 5; a UserException from navigation is
 * logged and passed to the wizard.
 */
package app.ui;

class OpenPage5Task implements Runnable {

	final ConnectionTestPage owner;
	
	OpenPage5Task(ConnectionTestPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(5);
		} catch (UserException e) {
			ConnectionTestPage.log.error("could not open page 5", e);
			owner.getWizard().reportError(e);
		}
	}
	
}
