/*
 * Runnable that asks a browser context's view manager, if present, to refresh its owner.
 */
package app.ui;

class ContextCleanupTask implements Runnable {

	final BrowserContext view;

	ContextCleanupTask(BrowserContext view) {
		this.view = view;
	}
	public void run() {
		GroupTreeController s = view.viewManager;
		if (s != null) {
			s.refreshOwner();
		}
	}
}
