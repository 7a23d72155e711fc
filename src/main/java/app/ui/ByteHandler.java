/*
 * A ByteSink that takes raw byte arrays through its single receive method.
 */
package app.ui;

public interface ByteHandler extends ByteSink {
	void receive(byte[] bytes);
}
