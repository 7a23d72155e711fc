package app.ui;

/**
 * Told that the content was closed.
 */
public interface CloseListener2 extends ByteSink {
	void onClose();
}
