package app.ui;

/**
 * Receives the boolean a content request answered with.
 */
public interface BooleanListener3 extends ByteSink {
	void onBoolean(boolean result);
}
