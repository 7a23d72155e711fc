package app.ui;

/**
 * Registers a {@link StopSyncTrigger} and then calls fireStartListeners.
 */
class BackgroundTask implements Runnable {

	final DirectAccessService service;
	
	BackgroundTask(DirectAccessService service){
		this.service=service;
	}
    @Override
    public void run() {
        // The task monitor is registered for shutdown before the start listeners are told.
        final StopSyncTrigger monitor = new StopSyncTrigger(this);

        AppManager.getInstance().addListener(monitor);
        service.fireStartListeners();
    }

}
