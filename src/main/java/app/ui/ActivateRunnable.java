/*
 * Runnable whose run calls activate on the given ScheduledStarter's owner.
 */
package app.ui;

class ActivateRunnable implements Runnable {
	final ScheduledStarter owner;

	ActivateRunnable(ScheduledStarter paramScheduledStarter) {
		this.owner = paramScheduledStarter;
	}

	public void run() {
		owner.owner.activate();
	}
}
