/*
 * Carries the page index chosen by ConnectionTestPage.checkConnection (6, 12, 5 or the failure
 * page 11) and opens it when asyncExec runs it; a UserException is logged and reported.
 */
package app.ui;

class OpenPageTask implements Runnable {

	final ConnectionTestPage owner;
	final int pageIndex;
	
	OpenPageTask(ConnectionTestPage owner, int pageIndex) {
		this.owner = owner;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(pageIndex);
		} catch (UserException e) {
			ConnectionTestPage.log.error("could not open page " + pageIndex, e);
			owner.getWizard().reportError(e);
		}
	}
	
}
