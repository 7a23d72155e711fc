package app.ui;

/**
 * Receives the boolean a device request answered with.
 */
public interface BooleanListener extends ByteSink {
	void onChanged(boolean value);
}
