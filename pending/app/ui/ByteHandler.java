package app.ui;

public interface ByteHandler extends MessageSink {
	/**
	 * Receives the raw bytes of a message.
	 */
	void receive(byte[] bytes);
}
