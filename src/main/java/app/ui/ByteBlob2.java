/*
 * Holds a byte array and moves it through a ByteBuffer as a version byte of 1, a four-byte length,
 * then the bytes; the buffer constructor parses exactly what toBytes writes.
 */
package app.ui;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ByteBlob2 {
	private byte[] data;

	public ByteBlob2(byte[] data) {
		this.data = data;
	}

	public ByteBlob2(ByteBuffer buffer) {
		byte version = buffer.get();
		assert (version == 1);
		int length = buffer.getInt();
		// A negative or oversized length fails before allocation; for example, length 10 with 4
		// bytes left throws.
		if (length < 0 || length > buffer.remaining()) {
			throw new BufferUnderflowException();
		}
		this.data = new byte[length];
		buffer.get(this.data);
	}

	public byte[] getData() {
		return data;
	}

	public static ByteBlob2 read(ByteBuffer buffer) {
		return new ByteBlob2(buffer);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		buffer.putInt(data.length);
		buffer.put(data);
	}
}
