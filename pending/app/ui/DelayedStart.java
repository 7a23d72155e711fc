package app.ui;

/**
 * Runs the startup of the application integration once the drive had a few seconds to mount.
 */
class DelayedStart implements Runnable {
	final DirectAccessService service;
	final StartupService startup;

	DelayedStart(DirectAccessService service, StartupService startup) {
		this.service = service;
		this.startup = startup;
	}

	@Override
	public void run() {
		startup.startNow();
	}
}
