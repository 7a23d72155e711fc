/*
 * Keeps byte and item counters for a transfer against a running total, plus a time budget measured
 * from construction. checkTimeout sets timedOut and returns false once more than timeoutMillis
 * have passed.
 */
package app.ui;

public class TransferProgress {

    private long done;
    private long size;
    private long items = 0;
    private final long start = Clock.milliTime();
    /**
     * Same default as defaultTimeout; setTimeoutMillis changes it only for this instance.
     */
    private long timeoutMillis = 400L;
    private boolean timedOut;

    public TransferProgress() {
        this(0, 0);
    }

    public TransferProgress(long size) {
        // Starts done at 1, not 0: new TransferProgress(100) gives done 1 and size 100.
        this(1, size);
    }

    public TransferProgress(long done, long size) {
        this.done = done;
        this.size = size;
        timedOut = false;
    }

    public static long defaultTimeout() {
        return 400L;
    }

    public void addBytes(long size) {
        done += size;
    }

    public void addItem() {
        items++;
    }

    public void addTotal(long total) {
        this.size += total;
    }

    public void setTimedOut(boolean f) {
        timedOut = f;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public long getDone() {
        return done;
    }

    public long getItems() {
        return items;
    }

    public long getSize() {
        return size;
    }

    public boolean checkTimeout() {
        // Elapsed time is counted from construction, not from the previous call, so once it
        // exceeds the budget every later call returns false. For example, a call 401 ms after
        // creation, with the default 400, returns false.
        if (Clock.milliTime() - start > timeoutMillis) {
            timedOut = true;
            return false;
        }
        return true;
    }

    public void setTimeoutMillis(long millis) {
        timeoutMillis = millis;
    }
}
