package app.ui;

import java.nio.ByteBuffer;

public class BlockKeyCodec implements Codec {
	public BlockKey decode(byte[] data, int offset) {
		// Decoding starts at offset and may read up to the end of the array.
		return new BlockKey(ByteBuffer.wrap(data, offset, data.length - offset));
	}

	public byte[] encode(BlockKey key) {
		return key.toBytes();
	}

	@Override
	public Object decodeObject(byte[] data, int offset) {
		return decode(data, offset);
	}

	@Override
	public byte[] encodeObject(Object obj) {
		return encode((BlockKey) obj);
	}
}
