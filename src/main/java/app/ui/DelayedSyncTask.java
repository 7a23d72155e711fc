/*
 * Runs another change pass for the stored group model, and that pass schedules the next one in
 * turn.
 */
package app.ui;

class DelayedSyncTask implements Runnable {
	final SyncContext manager;
	final GroupModel change;

	DelayedSyncTask(SyncContext context, GroupModel change) {
		manager = context;
		this.change = change;
	}

	@Override
	public void run() {
		manager.queueChanges(change);
	}
}
