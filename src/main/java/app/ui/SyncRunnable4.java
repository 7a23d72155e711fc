package app.ui;

class SyncRunnable4 implements Runnable {
    final CallableWithCleanup source;

    SyncRunnable4(CallableWithCleanup op) {
        source = op;
    }

    @Override
    public void run() {
        // Runs on whatever thread schedules this runnable, passing the pane and locks held by the
        // source.
        source.pane.closeProgress(source.locks);
    }
}
