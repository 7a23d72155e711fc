/*
 * Callback that receives a raw byte array.
 */
package app.ui;

public interface BytesListener extends ByteSink {
	void onBytes(byte[] buf);
}
