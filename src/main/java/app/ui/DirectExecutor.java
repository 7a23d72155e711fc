/*
 * Runs each task synchronously in the calling thread and counts running tasks under a lock. After
 * shutdown new tasks are rejected, and the executor is terminated once the count reaches zero;
 * endTask then signals threads waiting in awaitTermination.
 */
package app.ui;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * An Executor that runs each task in the thread that invokes {@code execute/submit}. This is an internal class.
 */
class DirectExecutor extends AbstractExecutor {
    /**
     * Guards runningTasks and shutdown; it is reentrant, which lets beginTask, endTask and
     * awaitTermination call isShutdown or isTerminated while already holding it.
     */
    private final Lock lock = new ReentrantLock();

    private final Condition termination = lock.newCondition();

    private int runningTasks = 0;

    private boolean shutdown = false;

    @Override
    public void execute(Runnable r) {
        beginTask();
        try {
            r.run();
        } finally {
            // In finally so a task that throws still decrements the count and can wake
            // awaitTermination.
            endTask();
        }
    }

    @Override
    public boolean isShutdown() {
        lock.lock();
        try {
            return shutdown;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void shutdown() {
        lock.lock();
        try {
            shutdown = true;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown();
        // Nothing is ever queued, since tasks run inside execute, so there are no pending tasks to
        // hand back.
        return Collections.emptyList();
    }

    @Override
    public boolean isTerminated() {
        lock.lock();
        try {
            return shutdown && runningTasks == 0;
        } finally {
            lock.unlock();
        }

    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
        throws InterruptedException {
        long nanos = unit.toNanos(timeout);
        lock.lock();
        try {
            for (;;) {
                if (isTerminated()) {
                    return true;
                } else if (nanos <= 0) {
                    return false;
                } else {
                    // awaitNanos returns the time left, and the loop rechecks termination after
                    // every wakeup, including spurious ones; a zero or negative timeout returns
                    // false at once unless already terminated.
                    nanos = termination.awaitNanos(nanos);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void beginTask() {
        lock.lock();
        try {
            if (isShutdown()) {
                throw new RejectedExecutionException("Executor already shutdown");
            }
            runningTasks++;
        } finally {
            lock.unlock();
        }
    }

    private void endTask() {
        lock.lock();
        try {
            runningTasks--;
            if (isTerminated()) {
                termination.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }

}
