package app.ui;

import javax.annotation.Nullable;

/**
 * Receives the outcome of a {@link ListenableFuture}: its value, or the cause of its failure.
 */
public interface FutureCallback<V> {

	void onSuccess(@Nullable V result);

	void onFailure(Throwable t);
}
