/*
 * Carries the page index chosen by DeviceConnectionTestPage.checkNetworkStatus, either 12 or 7,
 * and opens it when asyncExec runs it. A UserException is logged with that index and reported to
 * the wizard.
 */
package app.ui;

class OpenPageIndexTask implements Runnable {

	final DeviceConnectionTestPage owner;
	final int pageIndex;
	
	OpenPageIndexTask(DeviceConnectionTestPage owner, int pageIndex) {
		this.owner = owner;
		this.pageIndex = pageIndex;
	}
	
	@Override
	public void run() {
		try {
			owner.getWizard().getNavigator().goToPage(pageIndex);
		} catch (UserException e) {
			DeviceConnectionTestPage.log.error("could not open page " + pageIndex, e);
			owner.getWizard().reportError(e);
		}
	}
	
}
