/*
 * Stops the threads of the caller's thread group in stages, timed from construction by three
 * millisecond thresholds (3000, 6000 and 7000 by default). shutdown polls every 100 ms. Before the
 * first threshold it interrupts daemon threads, before the second it interrupts all threads, and
 * before the third it only waits. After the third it runs the supplied Runnable. It skips the
 * current thread, threads whose names contain an excluded string, and threads in a group named
 * starting with FUSE.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShutdownHelper {

    private static final Logger log = LoggerFactory.getLogger(ShutdownHelper.class);

    public ShutdownHelper(String... exclude) {
        this(3000, 6000, 7000, exclude);
    }

    public ShutdownHelper(int delay1, int delay2, int delay3, String... exclude) {
        this.thresholds[0] = delay1;
        this.thresholds[1] = delay2;
        this.thresholds[2] = delay3;
        this.start = System.currentTimeMillis();
        this.excludedNames = exclude;
    }

    public void shutdown(Runnable it) {
        try {
            log.info("Shutting down...");
            // Starting true makes the loop run at least once.
            boolean wasInterrupted = true;
            ThreadGroup tg = Thread.currentThread().getThreadGroup();

            while (wasInterrupted) {

                int level = currentLevel();
                // wasInterrupted stays true here, so the loop calls it.run() on every pass and
                // ends only through it.run() not returning or throwing.
                if (level == this.thresholds.length) {
                    wasInterrupted = true;
                    it.run();
                } else {
                    // activeCount is an estimate, so a thread started during a pass may be missed
                    // until the next one; enumerate with true includes subgroups.
                    Thread[] threads = new Thread[tg.activeCount()];
                    int nthreads = tg.enumerate(threads, true);

                    wasInterrupted = false;
                    for (int i = 0; i < nthreads; i++) {

                        if (threads[i] == Thread.currentThread() || isExcluded(threads[i].getName()) || isFuseThread(threads[i])) {
                            continue;
                        }

                        this.stopThread(level, threads[i]);

                        // From the second stage on, daemon threads no longer keep the loop going,
                        // so it exits once only skipped or daemon threads remain.
                        if (level > 0 && threads[i].isDaemon()) {
                            continue;
                        }
                        wasInterrupted = true;

                    }
                    if (wasInterrupted) {
                        Thread.sleep(100);
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt during the sleep runs the callback at once instead of waiting for the
            // last stage.
            it.run();
            // restore the interrupt flag
            Thread.currentThread().interrupt();
        }
    }

    private boolean isFuseThread(Thread thread) {
        ThreadGroup threadGroup = thread.getThreadGroup();
        // getThreadGroup returns null once a thread has died.
        if (threadGroup == null) {
            return false;
        }
        return threadGroup.getName() != null && threadGroup.getName().startsWith("FUSE");
    }

    private boolean isExcluded(String threadName) {

        for (String s : excludedNames) {
            // Substring match: excluding "pool" skips a thread named "my-pool-1".
            if (threadName.contains(s)) {
                return true;
            }
        }

        return false;

    }

    private void stopThread(int level, Thread thread) {
        switch (level) {
            case 0:
                if (thread.isDaemon()) {
                    thread.interrupt();
                }
                break;
            case 1:
                thread.interrupt();
                break;
        }
    }

    private int currentLevel() {
        long now = System.currentTimeMillis();
        long elapsed = now - this.start;

        int level = 0;
        // Counts thresholds already passed; 4500 ms after construction with the defaults gives
        // level 1.
        while (level < this.thresholds.length && elapsed >= this.thresholds[level]) {
            level++;
        }

        return level;
    }

    private final int[] thresholds = new int[3];

    private final long start;

    private final String[] excludedNames;

}
