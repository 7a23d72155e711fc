package app.ui;

/**
 * Tracks the work done and estimates the time left until a set limit is reached. worked adds to a
 * running total and records samples of work and elapsed milliseconds in a 200-slot ring buffer.
 * getRate sums every slot plus the work not yet recorded.
 */
class BandwidthMonitor {
    private long limit = -1;
    private long totalWorked = 0;
    private long[] workedHistory = new long[200];
    private int[] timeHistory = new int[200];

    private int historyIndex = 0;
    private long lastUpdate = Clock.milliTime();
    private long pendingWorked;
    private boolean wrapped = false;

    public BandwidthMonitor() {
    }

    public void worked(long amount) {
        long now = Clock.milliTime();
        int sinceLast = (int) (now - lastUpdate);

        pendingWorked += amount;
        totalWorked += amount;
        // While wrapped is false, each call records a sample; otherwise work gathers in
        // pendingWorked until more than 1000 ms have passed.
        if (!wrapped || sinceLast > 1000) {
            synchronized (this) {
                addSample(pendingWorked, sinceLast);
                pendingWorked = 0;
                lastUpdate = now;
            }
        }
    }

    private synchronized void addSample(long aggregatedWorked, int sinceLast) {
        workedHistory[historyIndex] = aggregatedWorked;
        timeHistory[historyIndex] = sinceLast;
        historyIndex++;
        if (historyIndex >= workedHistory.length) {
            historyIndex = 0;
        }
    }

    public synchronized int getRate() {

        int index = historyIndex;
        long relevantWorked = pendingWorked;
        int relevantTime = (int) (Clock.milliTime() - lastUpdate);

        int sampleCount = workedHistory.length;
        while (sampleCount > 0) {
            relevantWorked += workedHistory[index];
            relevantTime += timeHistory[index];

            --sampleCount;
            index--;
            if (index < 0) {
                index = workedHistory.length - 1;
            }
        }
        long itemsLeft = (limit - totalWorked);

        // Example: limit 1000, total 400, and 400 units over 2000 ms give 600 * 2000 / 400 / 1000
        // = 3 seconds. With no limit set (-1), or with the limit passed, itemsLeft is negative and
        // -1 is returned.
        if (relevantWorked >0 && itemsLeft >=0) {
            return (int) (itemsLeft * relevantTime / relevantWorked / 1000);
        } else {
            return -1;
        }
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public long getTotalWorked() {
        return totalWorked;
    }
}
