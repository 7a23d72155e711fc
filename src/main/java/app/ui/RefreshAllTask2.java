/*
 * Runnable that refreshes the view manager and schedules a status update for every browser context
 * of the root application.
 */
package app.ui;

class RefreshAllTask2 implements Runnable {
	final IntegrationInstallHandler owner;

	RefreshAllTask2(IntegrationInstallHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		for (BrowserContext volume : FacadeApplication.getRootApp().getContexts()) {
			volume.getViewManager().refresh();
			volume.getStatusFacade().scheduleUpdate();
		}
	}
}
