package app.ui;

/**
 * Receives the bytes a device request answered with.
 */
public interface BytesReceiver extends ByteSink {
	void receiveBytes(byte[] bytes);
}
