/*
 * Wraps a ScheduledExecutorService as a ListeningScheduledExecutorService: lifecycle calls and
 * execute go through the DelegatingExecutor superclass, and the four scheduling methods forward
 * straight to the same service. ExecutorHelper.wrapScheduled creates it only when the service
 * isn't already listening.
 */
package app.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A non-public class that wraps an existing executor with a subset of method
 * signatures from {@link ScheduledExecutorService} (namely with the methods to
 * create new java.util.concurrent.ScheduledFuture's).
 */
class DelegatingScheduledExecutor extends DelegatingExecutor implements
        ListeningScheduledExecutorService {

    /**
     * The same object as the inherited delegate, held with its scheduled type so scheduling calls
     * need no cast.
     */
    final ScheduledExecutorService scheduledDelegate;

    DelegatingScheduledExecutor(ScheduledExecutorService delegate) {
        super(delegate);
        // The superclass constructor already rejects null, so this check only restates it.
        this.scheduledDelegate = checkNotNull(delegate);
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay,
            TimeUnit unit) {
        // Returns the delegate's own ScheduledFuture; nothing here wraps it.
        return scheduledDelegate.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay,
            TimeUnit unit) {
        return scheduledDelegate.<V> schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay,
            long period, TimeUnit unit) {
        return scheduledDelegate.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay,
            long delay, TimeUnit unit) {
        return scheduledDelegate.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

}
