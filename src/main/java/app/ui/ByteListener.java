/*
 * Same shape as ByteHandler: a ByteSink that takes byte arrays through receive.
 */
package app.ui;

public interface ByteListener extends ByteSink {
	void receive(byte[] bytes);
}
