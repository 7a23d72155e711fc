/*
 * Starts the first change pass, using the host session's user context.
 */
package app.ui;

class ScheduledSyncTask implements Runnable {
	final SyncContext manager;

	ScheduledSyncTask(SyncContext context) {
		manager = context;
	}

	@Override
	public void run() {
		manager.queueChanges(manager.host.getUserContext());
	}
}
