/*
 * Listener visitor that hands the context's current sync task list to each StatusProvider through
 * onTasksRemoved.
 */
package app.ui;

class SyncListNotifier implements ListenerVisitor {
	final SyncContext manager;

	SyncListNotifier(SyncContext context) {
		manager = context;
	}

	public void notifySyncsChanged(StatusProvider silsn) {
		silsn.onTasksRemoved(manager.syncTasks);
	}

	@Override
	public void visit(Object l) {
		notifySyncsChanged((StatusProvider) l);
	}
}
