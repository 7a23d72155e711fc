package app.ui;

/**
 * Something whose work may be called off.
 */
public interface Cancellable {
	boolean isCancelled();
}
