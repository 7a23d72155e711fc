package app.ui;

/**
 * Callback receiving a numeric status and a text.
 */
public interface StatusListener3 extends ByteSink {
	/**
	 * Receives a numeric status value with accompanying text.
	 */
	void onStatus(long value, String text);
}
