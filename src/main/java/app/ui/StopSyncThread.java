package app.ui;

class StopSyncThread extends Thread {
	final StopSyncTrigger trigger;

	StopSyncThread(StopSyncTrigger stopSyncTrigger) {
		super();
		this.trigger = stopSyncTrigger;
	}

	@Override
	public void run() {
		// The service is cleared only after the engine's stop returns.
		this.trigger.syncService.service.service.stop();
		this.trigger.syncService.service.service = null;
	}
}
