package app.ui;

import java.util.List;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

/**
 * Static helpers for {@link ListenableFuture} and {@link CheckedResultFuture}.
 */
public final class FutureUtils {

	private FutureUtils() {
	}

	/** Runs the callback on the completing thread once the future is done. */
	public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
		addCallback(future, callback, ExecutorHelper.directExecutor());
	}

	public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor executor) {
		future.addListener(new CallbackRunnable(future, callback), executor);
	}

	/** The future with its failures turned into X by the mapper. */
	public static <V, X extends Exception> CheckedResultFuture<V, X> makeChecked(ListenableFuture<V> future, Mapper<Exception, X> mapper) {
		return new MappedExceptionFuture<V, X>(future, mapper);
	}

	public static <V, X extends Exception> CheckedResultFuture<V, X> immediateResult(@Nullable V value) {
		ValueFuture<V> future = ValueFuture.create();
		future.set(value);
		return new MappedExceptionFuture<V, X>(future, new Mapper<Exception, X>() {
			@Override
			public X apply(Exception input) {
				throw new IllegalStateException(input);
			}
		});
	}

	@SuppressWarnings("unchecked")
	public static <V, X extends Exception> CheckedResultFuture<V, X> immediateFailure(X exception) {
		ValueFuture<V> future = ValueFuture.create();
		future.setException(exception);
		return new MappedExceptionFuture<V, X>(future, new ConstantExceptionFunction(exception));
	}

	/**
	 * The values of all the futures in their order once all are done; a failed or cancelled input
	 * leaves null in its place.
	 */
	public static <V> ListenableFuture<List<V>> allAsList(List<? extends ListenableFuture<? extends V>> futures) {
		return new CollectedFuturesList<V>(ImmutableList.copyOf(futures), false, ExecutorHelper.directExecutor());
	}
}
