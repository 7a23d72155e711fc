/*
 * Adapts BlockKey to Codec: decode parses from offset to the array's end, and the Object variants
 * cast to and from BlockKey.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockKeyCodec implements Codec<BlockKey> {
	public BlockKey decode(byte[] data, int offset) {
		return new BlockKey(ByteBuffer.wrap(data, offset, data.length - offset));
	}

	public byte[] encode(BlockKey key) {
		return key.toBytes();
	}

	public Object decodeObject(byte[] data, int offset) {
		return decode(data, offset);
	}

	public byte[] encodeObject(Object obj) {
		return encode((BlockKey) obj);
	}
}
