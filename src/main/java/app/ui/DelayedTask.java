/*
 * Start and end times are absolute Clock.nanoTime values, and the runnable is handed out exactly
 * once. run and takeRunnable both swap it to null under the lock, so only one caller gets it, and
 * later calls see null. Tasks sort by start time through compareTo.
 */
package app.ui;

/**
 * A runnable that becomes due after a delay and may run only once; tasks are
 * ordered by their start time.
 */
public class DelayedTask
        implements Comparable, Runnable {
    private long startTime;
    private long endTime;
    private Runnable runnable;

    public DelayedTask(long delayTime, long executionTime, Runnable task) {
        // Delays are given in milliseconds and stored as nanoseconds. For example, delayTime 5
        // with executionTime 10 gives start = now + 5,000,000 ns and end = start + 10,000,000 ns.
        startTime = Clock.nanoTime() + delayTime * 1000000L;
        endTime = startTime + executionTime * 1000000L;
        runnable = task;
        assert (task != null);
    }

    public long remainingTime(long sampleTime, boolean inNanos) {
        long nanos = startTime - sampleTime;
        // A negative result means the start time has passed; the non-nano branch scales the
        // nanosecond value by 50.
        return inNanos ? nanos : nanos * 50L;
    }

    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public final void run() {
        Runnable task = null;
        // The runnable is taken under the lock but run outside it, so a long task does not block
        // takeRunnable or getRunnableName.
        synchronized (this) {
            task = runnable;
            runnable = null;
        }
        if (task != null) {
            task.run();
        }
    }

    public Runnable takeRunnable() {
        synchronized (this) {
            if (runnable != null) {
                Runnable task = runnable;
                runnable = null;
                return task;
            }
            return null;
        }
    }

    public String getRunnableName() {
        Runnable task = null;
        synchronized (this) {
            task = runnable;
        }
        return describeRunnable(task);
    }

    public long getDelayMillis() {
        long time = Clock.nanoTime();
        return remainingTime(time, true) / 1000000L;
    }

    public long timeLeft(boolean inNanos) {
        // Once the runnable has been taken, a fixed 1000000 is returned whatever the unit.
        if (runnable == null) {
            return 1000000L;
        }
        long rt = endTime - Clock.nanoTime();
        return inNanos ? rt : rt * 50L;
    }

    public int compareStart(DelayedTask thatDS) {
        // Compares instead of subtracting, so widely apart start times cannot overflow into a
        // wrong sign.
        return (startTime == thatDS.startTime) ? 0 : (startTime > thatDS.startTime) ? 1 : -1;
    }

    private String describeRunnable(Runnable task) {
        if (task == null) {
            return null;
        }
        String rstr = Formatter.firstLine(task.toString());
        // cut off the identity hash after '@'
        int ix = rstr.indexOf(64);
        if (ix == -1) {
            return rstr;
        }
        return rstr.substring(0, ix);
    }

    @Override
    public String toString() {
        long time = Clock.nanoTime();
        return "In " + Formatter.formatNanos(remainingTime(time, true)) + ": " + getRunnableName();
    }

    @Override
    public int compareTo(Object that) {
        return compareStart((DelayedTask) that);
    }
}
