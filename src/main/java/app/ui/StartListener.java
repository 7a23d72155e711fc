package app.ui;

/**
 * Signals that an operation has started, with no data.
 */
public interface StartListener extends ByteSink {
	void onStart();
}
