/*
 * A ByteSink variant whose onBytes method receives a whole byte array.
 */
package app.ui;

public interface ByteArrayCallback extends ByteSink {
	public void onBytes(byte[] ba);
}
