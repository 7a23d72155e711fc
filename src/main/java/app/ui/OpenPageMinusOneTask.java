/*
 * Posted by DiscoveryPage.run when only pending devices exist; it calls goToPage(-1) after the
 * wizard has been marked finished, and logs and reports any UserException.
 */
package app.ui;

class OpenPageMinusOneTask implements Runnable {

	final DiscoveryPage owner;
	
	OpenPageMinusOneTask(DiscoveryPage owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(-1);
		} catch (UserException e) {
			DiscoveryPage.log.error("could not open page -1", e);
			owner.getWizard().reportError(e);
		}
	}
	
}
