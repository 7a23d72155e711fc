/*
 * Runs a task for another thread and stores any runtime exception or error, so the waiting thread
 * can raise it through rethrowIfFailed.
 */
package app.ui;

public class SyncRunnable2 implements Runnable {
    private Runnable task;
    private RuntimeException failure;

    public SyncRunnable2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (ThreadDeath td) {
            // ThreadDeath passes through uncaptured, so stopping the thread still works.
            throw td;
        } catch (RuntimeException t) {
            failure = new RuntimeException(t);
        } catch (Error t) {
            failure = new RuntimeException(t);
        }
    }

    public void rethrowIfFailed() {
        // The failure is wrapped again, so the caller's stack trace appears on top.
        if (failure != null) {
            // re-throw from different thread
            throw new RuntimeException(failure);
        }
    }
}
