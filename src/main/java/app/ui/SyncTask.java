/*
 * Queued by StorageSubscriptionModel.scheduleSync after a successful subscription update.
 */
package app.ui;

class SyncTask implements Runnable {

	final StorageSubscriptionModel owner;

	SyncTask(StorageSubscriptionModel me) {
		this.owner = me;
	}

	/**
	 * Refreshes the connection state.
	 */
	public void run() {
		owner.connection.refreshState();
	}

}
