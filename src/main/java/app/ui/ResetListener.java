package app.ui;

/**
 * Signals a reset, with no data.
 */
public interface ResetListener extends ByteSink {
	void onReset();
}
