package app.ui;

class RefreshTask5 implements Runnable {
    final ProgressMonitorAdapter owner;

    RefreshTask5(ProgressMonitorAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public void run() {
        // The task is marked finished and the outer refresh comes first, so the listener's view
        // redraws from state that is already updated.
        this.owner.owner.markFinished();
        this.owner.owner.refresh();
        ((ProgressListener4) this.owner.owner.getListener()).refresh2();
    }
}
