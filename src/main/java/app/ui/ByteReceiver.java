package app.ui;

/**
 * Receives the key bytes a device request answered with.
 */
public interface ByteReceiver extends ByteSink {
	void receive(byte[] bytes);
}
