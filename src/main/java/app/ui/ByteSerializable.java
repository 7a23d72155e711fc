package app.ui;

import java.nio.ByteBuffer;

/**
 * Any object that can serialize itself into a byte stream.
 */
public interface ByteSerializable {
	/**
	 * Writes the object into the buffer.
	 */
	void toBytes( ByteBuffer out );
}
