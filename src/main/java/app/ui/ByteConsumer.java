/*
 * A ByteSink that also accepts a whole byte array through consume.
 */
package app.ui;

public interface ByteConsumer extends ByteSink {
	public void consume(byte[] bytes);
	
}
