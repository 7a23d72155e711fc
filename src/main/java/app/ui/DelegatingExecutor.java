/*
 * Adapts a plain ExecutorService to AbstractExecutor by forwarding execute and the shutdown and
 * termination calls unchanged to the wrapped service. Other ExecutorService methods are inherited
 * from AbstractExecutor.
 */
package app.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A non-public class that wraps an existing executor and delegates the
 * lifecycle methods and {@code execute} of {@link ExecutorService} to it.
 * 
 */
class DelegatingExecutor extends AbstractExecutor {

    final ExecutorService delegate;

    DelegatingExecutor(ExecutorService delegate) {
        // checkNotNull rejects a null delegate at construction with a NullPointerException instead
        // of on the first forwarded call.
        this.delegate = checkNotNull(delegate);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
        throws InterruptedException {
        return delegate.awaitTermination(timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return delegate.isTerminated();
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        // Returns the delegate's list of tasks that never started, unchanged.
        return delegate.shutdownNow();
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
