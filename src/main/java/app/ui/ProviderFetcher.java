/*
 * Runnable that stores DialogManager's browser context in slot 0 of a caller-supplied array, since
 * run cannot return a value to whoever executes it.
 */
package app.ui;

class ProviderFetcher implements Runnable {

	final BrowserContext[] result;
	final DialogManager owner;

	ProviderFetcher(DialogManager dialogManager, BrowserContext[] result) {
		this.owner = dialogManager;
		this.result = result;
	}

	@Override
	public void run() {
		result[0] = owner.getBrowserContext();
	}
}
