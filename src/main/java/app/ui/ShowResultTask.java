/*
 * Runnable that clears the context's pending-refresh flag, then reloads the location from the
 * given result.
 */
package app.ui;

class ShowResultTask implements Runnable {

	final AbstractFileItem result;
	final BrowserContext view;

	ShowResultTask(BrowserContext view, AbstractFileItem result) {
		this.view = view;
		this.result = result;
	}

	public void run() {
		view.refreshPending = false;
		view.reloadLocation(result);
	}

}
