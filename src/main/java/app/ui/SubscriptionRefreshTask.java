/*
 * Calls the panel's updateView; refresh posts it with asyncExec so the view is rebuilt on the UI
 * thread.
 */
package app.ui;

class SubscriptionRefreshTask implements Runnable {
	final SubscriptionPanel owner;

	SubscriptionRefreshTask(final SubscriptionPanel owner) { this.owner = owner; }

	@Override
	public void run() {
		owner.updateView();
	}

}
