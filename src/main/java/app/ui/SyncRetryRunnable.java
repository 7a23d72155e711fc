/*
 * Timer task that runs the manager's scheduled sync and restores the thread's interrupt flag if
 * interrupted.
 */
package app.ui;

class SyncRetryRunnable implements Runnable {

    final SyncManager2 manager;

    SyncRetryRunnable(SyncManager2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            manager.runScheduledSync();
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
        }

    }

}
