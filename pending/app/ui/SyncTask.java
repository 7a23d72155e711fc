package app.ui;

class SyncTask implements Runnable {

	final StorageSubscriptionModel owner;

	SyncTask(StorageSubscriptionModel me) {
		this.owner = me;
	}

	/**
	 * Refreshes the connection state; an interrupt is re-asserted so the executor can still see
	 * it.
	 */
	public void run() {
		try {
			owner.connection.refreshState();
		} catch (ChainedIOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

}
