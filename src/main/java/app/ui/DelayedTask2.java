/*
 * Runnable wrapper with a due time on the Clock nanosecond scale, ordered by that due time so a
 * scheduler can sort it. It remembers the thread responsible for it: the creating thread, or, on a
 * SchedulerThread, the thread behind that scheduler's current task. Runtime exceptions from the
 * wrapped runnable go to that thread's uncaught-exception handler, or to the AppManager when it
 * has none.
 */
package app.ui;

public class DelayedTask2 implements Comparable, Runnable {

    private long dueNanos;
    private Runnable runnable;
    private Thread thread;

    public DelayedTask2(long delayMillis, Runnable runnable) {
        super();
        // Milliseconds become nanoseconds; e.g. a 250 ms delay puts the due time 250,000,000 ns
        // after now.
        this.dueNanos = Clock.nanoTime() + delayMillis * 1000000;
        this.runnable = runnable;
        this.thread = Thread.currentThread();
        // On a scheduler thread, the task inherits the thread of the task running there, so its
        // errors are reported to that thread's handler.
        if (this.thread instanceof SchedulerThread)
            this.thread = ((SchedulerThread) this.thread).getCurrent()
                    .getThread();
        assert (this.thread != null);
    }

    public long getRemainingDelay() {
        return this.dueNanos - Clock.nanoTime();
    }

    @Override
    public final void run() {
        try {
            doRun();
        } catch (RuntimeException e) {
            Thread.UncaughtExceptionHandler handler = thread
                    .getUncaughtExceptionHandler();
            if (handler == null)
                AppManager.getInstance().uncaughtException(thread, e);
            else
                handler.uncaughtException(thread, e);
        }
    }

    protected void doRun() {
        this.runnable.run();
    }

    public int compareDueTime(DelayedTask2 o) {
        // Maps the difference to -1, 0 or 1 rather than casting the long, which could overflow an
        // int.
        long diff = this.dueNanos - o.dueNanos;
        return diff > 0 ? 1 : diff == 0 ? 0 : -1;
    }

    @Override
    public String toString() {
        return "In " + Formatter.formatNanos(getRemainingDelay()) + ": " //$NON-NLS-1$ //$NON-NLS-2$
                + this.runnable;
    }

    /**
     * Get thread that is responsible for this task execution.
     */
    public Thread getThread() {
        return this.thread;
    }

    @Override
    public int compareTo(Object o) {
        return compareDueTime((DelayedTask2) o);
    }
}
