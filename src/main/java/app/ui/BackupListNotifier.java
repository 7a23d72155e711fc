/*
 * Listener visitor that hands the context's current backup task list to each StatusProvider
 * through onTasksAdded.
 */
package app.ui;

class BackupListNotifier implements ListenerVisitor {
	final SyncContext manager;

	BackupListNotifier(SyncContext context) {
		manager = context;
	}

	public void notifyBackupsChanged(StatusProvider silsn) {
		silsn.onTasksAdded(manager.backupTasks);
	}

	@Override
	public void visit(Object l) {
		notifyBackupsChanged((StatusProvider) l);
	}
}
