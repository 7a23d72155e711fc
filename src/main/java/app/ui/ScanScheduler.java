/*
 * Delays and deduplicates scan requests by path, handing them out one at a time through a blocking
 * take. Each request is time-stamped and becomes due a fixed delay after its stamp, and the
 * priority queue, which is also the monitor for every wait and notify, yields the earliest. When
 * the queue would overflow or a root scan is requested, the scheduler pauses instead, drops
 * pending work and later returns a single root scan.
 */
package app.ui;

import java.util.PriorityQueue;

public class ScanScheduler {

    protected final PriorityQueue<ScheduledScan> queue;

    /**
     * 30 seconds: the delay between a scan's time stamp and when take returns it.
     */
    private final long timeoutNanos;

    /**
     * While paused, schedule calls are ignored and isEmpty reports true.
     */
    private boolean paused;

    private long pausedAt;

    public ScanScheduler() {
        timeoutNanos = 30000000000L;
        this.queue = new PriorityQueue<ScheduledScan>(1000);
    }

    /**
     * Blocks until a scan is due and returns its path. It always waits under the queue lock and
     * re-checks after every wake, because schedule, pause and onMessage only notify and any wake
     * may come early.
     */
    public final Path take() throws InterruptedException {
        synchronized (queue) {
            while (true) {

                beforeTake();

                // While paused, a full scan of the root is returned once the timeout has elapsed
                if (paused) {
                    long time = System.nanoTime();
                    long remaining = timeoutNanos - (time - pausedAt);
                    // Returns within a millisecond of due, since wait takes whole milliseconds and
                    // a smaller remainder would become wait(0), which waits with no timeout.
                    if (remaining <= 1000000L) {
                        paused = false;
                        pausedAt = 0;
                        return Path.ROOT_PATH;
                    }
                    queue.wait(remaining / 1000000L);
                    continue;
                }
                if (queue.isEmpty()) {
                    queue.wait();
                    continue;
                }

                long time = System.nanoTime();
                long remaining = timeoutNanos - (time - queue.peek().getTime());
                if (remaining <= 1000000L) {
                    return queue.poll().getPath();
                } else {
                    queue.wait(remaining / 1000000L);
                }
            }
        }
    }

    public final void pause() {
        suspend(false);
    }

    /**
     * The flag picks when the root scan comes: true waits the full 30 s from now, false backdates
     * the pause by 28 s so the root scan follows in about 2 s. A call while already paused changes
     * nothing.
     */
    protected final void suspend(boolean wheelOfFortune) {
        synchronized (queue) {
            if (!this.paused) {
                this.paused = true;
                this.pausedAt = wheelOfFortune ? System.nanoTime() : System.nanoTime() - 14 * timeoutNanos / 15;
                clearAll();
                queue.notifyAll();
            }
        }
    }

    protected void clearAll() {
        queue.clear();
    }

    protected void beforeTake() {}

    public final void schedule(Path path, boolean immediate) {
        synchronized (queue) {
            if (!paused) {
                // Part files and paths already queued are ignored.
                if (!path.getLastSegment().isPartFile() && !isQueued(path)) {
                    // A full queue or a root request falls back to a full scan
                    if (queue.size() >= maxSize || path.isRoot()) {
                        suspend(true);
                    } else {
                        // immediate stamps now, so the scan is due after the full 30 s; otherwise
                        // the stamp is backdated by 28 s, making it due in about 2 s.
                        long time = immediate ? System.nanoTime() : System.nanoTime() - 14 * timeoutNanos / 15;
                        queue.add(new ScheduledScan(this, path, time));
                        assert !queue.isEmpty() : "After sceduling of a scan, pending scan queue must not be empty";
                        queue.notifyAll();
                    }
                }

            }
        }
    }

    /**
     * Like schedule with the 2 s delay for every path, but waiters are notified once at the end;
     * reaching the limit or a root path pauses and skips the remaining paths.
     */
    public final void scheduleAll(Path[] paths) {
        synchronized (queue) {
            if (!paused) {
                for (Path p : paths) {
                    if (!p.getLastSegment().isPartFile() && !isQueued(p)) {
                        if (queue.size() >= maxSize || p.isRoot()) {
                            suspend(true);
                            break;
                        }
                        queue.add(new ScheduledScan(this, p, System.nanoTime() - 14 * timeoutNanos / 15));
                        assert !queue.isEmpty() : "After sceduling of a scan, pending scan queue must not be empty";
                    }
                }

                if (!queue.isEmpty()) {
                    queue.notifyAll();
                }
            }
        }
    }

    /**
     * Paused counts as empty, so idleness checks ignore the pending root scan.
     */
    public final boolean isEmpty() {
        synchronized (queue) {
            return queue.isEmpty() || paused;
        }
    }

    protected boolean isPaused() {
        return paused;
    }

    /**
     * Linear pass over the queue, always called under the queue lock.
     */
    private boolean isQueued(Path path) {
        for (ScheduledScan scan : queue) {
            if (scan.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by every scheduler instance and by the overflow check in PendingScanScheduler.
     */
    protected static int maxSize = 1000;

}
