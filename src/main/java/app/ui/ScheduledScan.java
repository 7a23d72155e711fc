/*
 * A pending scan of one path with its time stamp; the scheduler's priority queue orders these by
 * time, while equality and hashing use the path alone.
 */
package app.ui;

class ScheduledScan implements Comparable {

    private final Path path;
    
    private final long time;

    final ScanScheduler owner;

    public ScheduledScan(ScanScheduler owner, Path path, long time) {
        this.owner = owner;
        this.path = path;
        this.time = time;
    }

    public Path getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    /**
     * Earlier stamps sort first, so the queue head is the scan that comes due soonest.
     */
    public int compareByTime(ScheduledScan that) {
        long delta = this.time - that.time;
        return delta < 0 ? -1 : this.time == that.time ? 0 : 1;
    }

    @Override
    public boolean equals(Object obj) {
        // A scan also equals a bare Path with the same value.
        if (obj instanceof Path) {
            return this.path.equals(obj);
        }
        if (obj instanceof ScheduledScan) {
            return this.path.equals(((ScheduledScan) obj).path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int compareTo(Object obj) {
        return compareByTime((ScheduledScan) obj);
    }
}
