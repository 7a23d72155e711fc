/*
 * Posted by DiscoveryPage.abortDiscovery to open page 4; a UserException from navigation is logged
 * and reported to the wizard.
 */
package app.ui;

class OpenPage4Task implements Runnable {

	final DiscoveryPage owner;
	
	OpenPage4Task(DiscoveryPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(4);
		} catch (UserException e) {
			DiscoveryPage.log.error("could not open page 4", e);
			owner.getWizard().reportError(e);
		}
	}
	
}
