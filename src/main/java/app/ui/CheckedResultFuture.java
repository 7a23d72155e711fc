package app.ui;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A {@link ListenableFuture} whose blocking gets throw the exception type X in place of
 * InterruptedException, CancellationException and ExecutionException.
 */
public interface CheckedResultFuture<V, X extends Exception> extends ListenableFuture<V> {

	V checkedGet() throws X;

	V checkedGet(long timeout, TimeUnit unit) throws TimeoutException, X;
}
