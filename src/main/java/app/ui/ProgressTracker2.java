/*
 * Progress monitor that adds up worked ticks against a fixed total and reports an integer
 * percentage. A problem recorded through notifyProblem or cancel is rethrown as WrappedException2
 * from the next check.
 */
package app.ui;

import lombok.SneakyThrows;

public class ProgressTracker2 implements CancellableMonitor, ReportingMonitor {
    private final long total;
    private long finishedAt;
    private boolean allDone;
    private String taskName;
    private Throwable problem;

    public ProgressTracker2(long n) {
        total = n;
        finishedAt = 0;
        allDone = false;
    }
    @Override
    public void done() {
        allDone = true;
    }
    @Override
    public void setSubTask(String task) {
    }
    @Override
    @SneakyThrows
    public void check() {
        if (problem != null) {
            // @SneakyThrows lets check throw without a throws clause. The stored problem is never
            // cleared, so every later check rethrows it.
            throw new WrappedException2(problem);
        }
    }
    @Override
    public void notifyProblem(Throwable e) {
        problem = e;
    }
    @Override
    public void worked(long ticks) {
        finishedAt += ticks;
    }
    public void cancel() {
        // Cancellation is recorded as a problem, so it takes effect only when the worker next
        // calls check.
        notifyProblem(new WrappedException2());
    }
    public int getProgress() {
        if (allDone) {
            return 100;
        } else {
            // A zero total reports 0 rather than dividing by zero.
            if (finishedAt == 0 || total == 0) {
                return 0;
            } else {
                // The percentage is truncated: 250 of 1000 ticks gives 25. Ticks beyond the total
                // give values above 100 until done is called.
                long milliPercent = (finishedAt * 100) /  total;
                return (int) milliPercent;
            }
        }
    }
    @Override
    public String toString() {
        return taskName + " (" + getProgress() + "%)";
    }
    @Override
    public String getTaskName() {
        return taskName;
    }
}
