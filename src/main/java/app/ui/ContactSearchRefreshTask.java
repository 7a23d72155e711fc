/*
 * Runnable that refreshes the SearchContactPane held by its SearchRefreshCallback, which queues it
 * through asyncExecWidget.
 */
package app.ui;

class ContactSearchRefreshTask implements Runnable {
	
	final SearchRefreshCallback owner;

	ContactSearchRefreshTask(SearchRefreshCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.pane.refresh();
	}
}
