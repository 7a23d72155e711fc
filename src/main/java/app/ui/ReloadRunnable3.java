package app.ui;

class ReloadRunnable3 implements Runnable {
    final SystrayManager syncTask;

    ReloadRunnable3(SystrayManager syncTask) {
        this.syncTask = syncTask;
    }

    @Override
    public void run() {
        // Runnable form of updateTooltip, so the update can be queued as a task.
        syncTask.updateTooltip();
    }
}
