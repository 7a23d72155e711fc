/*
 * Asks the scheduler's owning node to refresh all its devices when the display timer fires.
 */
package app.ui;

class RefreshTask3 implements Runnable {
	final RefreshScheduler scheduler;

    RefreshTask3(RefreshScheduler refreshScheduler) {
		this.scheduler = refreshScheduler;
	}

    @Override
    public void run() {
        this.scheduler.owner.refreshAllDevices();
    }
}
