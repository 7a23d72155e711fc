package app.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Progress of an item scan as the properties dialogs observe it: the work counted in the progress
 * part, the observers told after each node, at the end and on failure, and the cancel request
 * that stops the walk. Disposed observers are skipped.
 */
public class ScanProgress {

    private final ListPart<?> part;
    private final List<ProgressObserver> observers = new CopyOnWriteArrayList<ProgressObserver>();
    private volatile boolean cancelled;

    public ScanProgress(ListPart<?> part) {
        this.part = part;
    }

    /**
     * The work counted so far.
     */
    public long getMax() {
        return part.getMax();
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void addListener(ProgressObserver observer) {
        observers.add(observer);
    }

    void fireRefresh() {
        for (ProgressObserver observer : observers) {
            if (!observer.isDisposed()) {
                observer.onRefresh();
            }
        }
    }

    void fireFinished() {
        for (ProgressObserver observer : observers) {
            if (!observer.isDisposed()) {
                observer.onFinished();
            }
        }
    }

    void fireError(UserException reason) {
        for (ProgressObserver observer : observers) {
            if (!observer.isDisposed()) {
                observer.onError(reason);
            }
        }
    }
}
