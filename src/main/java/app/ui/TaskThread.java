package app.ui;

/**
 * Moves the data folder of a volume to its new place on its own thread, reporting to the worker.
 */
class TaskThread extends Thread {
    final AbstractMonitor owner;
    private final PathProvider volume;
    private final ProgressMonitor worker;

    TaskThread(AbstractMonitor owner, PathProvider volume, ProgressMonitor worker) {
        super("Data folder move");
        this.owner = owner;
        this.volume = volume;
        this.worker = worker;
    }

    @Override
    public void run() {
        volume.relocate(worker);
    }
}
