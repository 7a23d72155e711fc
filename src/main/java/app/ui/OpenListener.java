package app.ui;

/**
 * Told that the content was opened.
 */
public interface OpenListener extends ByteSink {
	void onOpen();
}
