/*
 * Posted by DiscoveryPage.run to move the wizard to page 11; a navigation failure is logged and
 * reported to the wizard.
 */
package app.ui;

class OpenPage11Task implements Runnable {

	final DiscoveryPage owner;
	
	OpenPage11Task(DiscoveryPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(11);
		} catch (UserException e) {
			DiscoveryPage.log.error("could not open page 11", e);
			owner.getWizard().reportError(e);
		}
	}
	
}
