package app.ui;

/**
 * Receives the two flags a content request answered with.
 */
public interface FlagsListener extends ByteSink {
	void onFlags(boolean first, boolean second);
}
