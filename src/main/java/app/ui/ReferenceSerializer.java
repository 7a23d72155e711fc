/*
 * Codec that turns ElementKey values into bytes and back: decoding wraps the array from offset to
 * its end and reads a key. Encoding always yields the full 9-byte backing array of the buffer it
 * wrote to.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ReferenceSerializer implements Codec {

	public ElementKey readKey(byte[] key, int offset) {
		ByteBuffer buf = ByteBuffer.wrap(key, offset, key.length - offset);
		return ElementKey.readKey(buf);
	}

	public byte[] writeKey(ElementKey pointer) {
		ByteBuffer buf = ByteBuffer.allocate(9);
		pointer.toBytes(buf);
		return buf.array();
	}

	@Override // from Codec
	public Object decode(byte[] data, int offset) {
		return readKey(data, offset);
	}

	@Override // from Codec
	public byte[] encode(Object o) {
		return writeKey((ElementKey) o);
	}
}
