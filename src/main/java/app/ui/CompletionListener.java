package app.ui;

/**
 * Told once when a {@link Completion} is done: with its result or with its exception.
 */
public interface CompletionListener<V, E extends Exception> {

	void onResult(V result);

	void onException(E exception);
}
