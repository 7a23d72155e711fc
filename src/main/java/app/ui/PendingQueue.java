/*
 * Buffers files grouped into sets by their owner KeyPair, under queueLock. Each add asks for one
 * delayed flush task, created under flushLock by FlushRunnable, which is given this queue.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;

public class PendingQueue {
    /**
     * The flush runs 300000 ms, which is five minutes, after it is scheduled.
     */
    private static long flushDelayMs = 300000L;
    /**
     * At most 10 distinct owners are held at once.
     */
    private static int maxPending = 10;
    final Object queueLock;
    final Object flushLock;
    boolean flushScheduled;
    private final TaskExecutor scheduler;
    HashMap<KeyPair, HashSet<VersionedFile>> pendingByKey;
    HashMap<KeyPair, HashSet<VersionedFile>> retiredPending = null;

    private Runnable createFlushTask() {

        return new FlushRunnable(this);
    }

    public PendingQueue(TaskExecutor scheduler) {
        this.scheduler = scheduler;
        this.queueLock = new Object();
        this.flushLock = new Object();
        this.pendingByKey = new HashMap();
        this.flushScheduled = false;
    }

    final void scheduleFlush() {
        synchronized (this.flushLock) {
            // Only a call made while flushScheduled is false schedules a task. Later calls do
            // nothing until that flag is set back to false.
            if (!this.flushScheduled) {
                this.flushScheduled = true;
                this.scheduler.schedule(flushDelayMs, createFlushTask());
            }
        }
    }

    public void add3(VersionedFile file) {

        synchronized (this.queueLock) {
            KeyPair owner = file.ownerPointer();
            if (this.pendingByKey.containsKey(owner)) {
                this.pendingByKey.get(owner).add(file);
            } else if (this.pendingByKey.size() < maxPending) {
                HashSet files = new HashSet();
                files.add(file);
                this.pendingByKey.put(owner, files);
            }
        }
        // Runs after queueLock is released, so this method never holds both locks at once.
        scheduleFlush();
    }
}
