/*
 * Refreshes the news node on the UI thread, skipping a node that was disposed before the task ran.
 */
package app.ui;

class NewsRefreshTask implements Runnable {
	final MyNewsNode owner;

	NewsRefreshTask(final MyNewsNode owner) { this.owner = owner; }

	@Override
	public void run() {
		if (!owner.isDisposed()) {
			owner.refreshItem();
		}
	}

}
