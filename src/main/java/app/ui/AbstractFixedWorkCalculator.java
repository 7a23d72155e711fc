package app.ui;

/**
 * Work source whose total is calculated in the background once a listener is set; the listener
 * is refreshed when the total is known.
 */
public abstract class AbstractFixedWorkCalculator implements WorkSource {

    private volatile long totalWork = -1;
    private volatile boolean finished;

    public abstract long calculateWork();

    @Override
    public long getTotalWork() {
        return totalWork;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setListener(final Refreshable2 listener) {
        TaskExecutor.submitToPool(() -> {
            totalWork = calculateWork();
            finished = true;
            listener.refresh();
        });
    }
}
