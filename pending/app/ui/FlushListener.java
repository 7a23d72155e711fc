package app.ui;

public interface FlushListener extends MessageSink {
	/**
	 * Called when a flush message is processed.
	 */
	void flush();
}
