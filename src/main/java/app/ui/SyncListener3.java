/*
 * When loading completes, schedules a SyncRunnable5 to run after GlSyncSession.timeoutMs and
 * restart the owner's sync; progress reports are ignored.
 */
package app.ui;

class SyncListener3 implements Scheduled {

    final GlSyncSession owner;

    /**
     * Constructor
     *
     * @param owner
     */
    SyncListener3(GlSyncSession owner) {
        this.owner = owner;
    }

    @Override
    public void onLoaded() {
        TaskExecutor.SHARED.schedule(GlSyncSession.timeoutMs, new SyncRunnable5(this));
    }

    @Override
    public void onResult(int percent) {

    }
}
