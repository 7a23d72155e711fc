package app.ui;

/**
 * Receives the bytes a content request answered with.
 */
public interface BytesListener2 extends ByteSink {
	void onBytes(byte[] bytes);
}
