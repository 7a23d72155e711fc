/*
 * On a shutdown change event, starts a new thread to stop the sync service, so the notifying
 * caller is not blocked while it stops.
 */
package app.ui;

class StopSyncTrigger implements ShutdownListener {
	final BackgroundTask syncService;

	StopSyncTrigger(BackgroundTask syncService) {
		this.syncService = syncService;
	}

	@Override
	public void onChange(LinkedRuntimeException fileChangeEvent) {
		new StopSyncThread(this).start();
	}
}
