package app.ui;

/**
 * Registers an {@link AbstractTask} and then calls fireStartListeners.
 */
class BackgroundTask implements Runnable {

	final DirectAccessService service;
	
	BackgroundTask(DirectAccessService service){
		this.service=service;
	}
    @Override
    public void run() {
        // The task monitor is registered for shutdown before the start listeners are told.
        final AbstractTask monitor = new AbstractTask(this);

        AppManager.getInstance().addListener(monitor);
        service.fireStartListeners();
    }

}
