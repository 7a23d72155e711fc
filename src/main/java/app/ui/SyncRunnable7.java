/*
 * Task for the first scheduled run; like SyncRetryRunnable, it calls runScheduledSync and restores
 * the interrupt flag.
 */
package app.ui;

class SyncRunnable7 implements Runnable {

    final SyncManager2 manager;

    SyncRunnable7(SyncManager2 manager) {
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
