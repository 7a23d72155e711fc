package app.ui;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Unwraps a future of a future: the result of the outer future is the inner one.
 */
final class FutureTransformAdapter implements AsyncFunction<ListenableFuture<Object>, Object> {

	@Override
	public ListenableFuture<Object> apply(ListenableFuture<Object> input) {
		return input;
	}
}
