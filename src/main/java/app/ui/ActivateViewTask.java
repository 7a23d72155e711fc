/*
 * Runnable that activates a browser context's shell view, and skips contexts that have no view
 * yet.
 */
package app.ui;

class ActivateViewTask implements Runnable {
	final BrowserContext view;

	ActivateViewTask(BrowserContext view) {
		this.view = view;
	}

	public void run() {
		if (view.getView() != null)
			((ShellView) view.getView()).activate();
	}
}
