package app.ui;

/**
 * Retries a folder's activation after a short pause, used when its tree node cannot be reached
 * yet.
 */
class ScheduledStarter implements Runnable {
	static final long RETRY_DELAY = 2000L;

	final FolderItem2 owner;

	ScheduledStarter(FolderItem2 owner) {
		this.owner = owner;
	}

	public void run() {
		TaskExecutor.SHARED.schedule(RETRY_DELAY, new ActivateRunnable(this));
	}
}
