/*
 * Creates and wraps listening executors and implements awaitFirst, which races a collection of
 * tasks. submitTask attaches a QueueingListener that pushes each future onto a shared queue when
 * it completes, so awaitFirst reads futures in completion order and the first success supplies the
 * result.
 */
package app.ui;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.collect.Lists.newArrayListWithCapacity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Static helpers for creating and wrapping listening executors.
 */
public final class ExecutorHelper {

    public static ListeningExecutorService directExecutor() {
        return new DirectExecutor();
    }

    public static ListeningScheduledExecutorService wrapScheduled(final ScheduledExecutorService delegate) {
        // An executor that already implements ListeningScheduledExecutorService is returned as is,
        // avoiding a second wrapper.
        return (delegate instanceof ListeningScheduledExecutorService) ? (ListeningScheduledExecutorService) delegate
                : new DelegatingScheduledExecutor(delegate);
    }

    /**
     * Submits the tasks one after another and returns the result of the first
     * task that completes normally.
     * 
     * <p>
     * If no task completes normally, the last failure is rethrown wrapped in
     * an <code>ExecutionException</code>. All submitted tasks are cancelled
     * before returning.
     */
    static <T> T awaitFirst(ListeningExecutorService executor,
            Collection<? extends Callable<T>> tasks,
            boolean isTimed, long nanos)
        throws InterruptedException, ExecutionException, TimeoutException {
        int size = tasks.size();
        // An empty collection fails here with IllegalArgumentException before anything is
        // submitted.
        checkArgument(size > 0);

        List<Future<T>> futures = newArrayListWithCapacity(size);
        BlockingQueue<Future<T>> queue = Queues.newQueue();

        try {
            long startTime = isTimed ? System.nanoTime() : 0;

            Iterator<? extends Callable<T>> i = tasks.iterator();
            ExecutionException lastFailure = null;

            futures.add(submitTask(executor, i.next(), queue));
            size--;
            // size counts tasks not yet submitted and active counts submitted futures not yet
            // taken from the queue.
            int active = 1;
            for (;;) {
                // The non-blocking poll submits another task whenever none has finished yet; with
                // three slow tasks all three are submitted before any waiting starts, and waiting
                // only begins once size is 0.
                Future<T> f = queue.poll();
                if (f == null) {
                    if (size > 0) {
                        size--;
                        futures.add(submitTask(executor, i.next(), queue));
                        active++;
                    } else if (active == 0) {
                        break;
                    } else if (isTimed) {
                        f = queue.poll(nanos, TimeUnit.NANOSECONDS);
                        if (f == null) {
                            throw new TimeoutException();
                        }
                        long now = System.nanoTime();
                        // Later timed waits get only the budget left after the time already spent.
                        nanos -= now - startTime;
                        startTime = now;
                    } else {
                        f = queue.take();
                    }
                }
                if (f != null) {
                    active--;
                    try {
                        return f.get();
                    } catch (ExecutionException ee) {
                        lastFailure = ee;
                    } catch (RuntimeException rte) {
                        // A RuntimeException from get, such as a CancellationException, is
                        // recorded the same way so the search continues with the other tasks.
                        lastFailure = new ExecutionException(rte);
                    }
                }
            }

            if (lastFailure == null) {
                lastFailure = new ExecutionException(null);
            }
            throw lastFailure;
        } finally {
            for (Future<T> f : futures) {
                // Cancels every submitted future on both return and throw; the winning future is
                // already done, so cancelling it has no effect.
                f.cancel(true);
            }
        }
    }

    private static <T> ListenableFuture<T> submitTask(ListeningExecutorService executor, Callable<T> task,
            BlockingQueue<Future<T>> queue) {

        ListenableFuture<T> future = executor.submitListenable(task);
        // The listener runs on a direct executor, so the future is queued in the thread that
        // completes it.
        future.addListener(new QueueingListener(queue, future), directExecutor());
        return future;
    }

}
