package app.ui;

public interface ByteListener extends MessageSink {
	/**
	 * Receives the raw bytes of a message.
	 */
	void receive(byte[] bytes);
}
