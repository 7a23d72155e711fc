package app.ui;

/**
 * A thread that runs a StatusUpdater for the given service.
 */
class WorkerThread extends Thread {

    final StatusService owner;

    public WorkerThread(StatusService outer) {
        // The updater, not this class, does the work; the owner is kept only as a reference.
        super(new StatusUpdater(outer));
        this.owner = outer;
    }

}
