/*
 * Converts Blocks to and from byte arrays, writing the EMPTY sentinel as a zero-length array and
 * any other block as its own backing array, uncopied.
 */
package app.ui;

public class BlockCodec implements Codec<Block> {
	public Block fromBytes(byte[] data, int offset) {
		assert offset == 0;
		if (data.length == 0) {
			return Block.EMPTY;
		}
		return new Block(data);
	}

	public byte[] toBytes(Block obj) {
		if (obj == Block.EMPTY) {
			return new byte[0];
		}

		return obj.getRawData();
	}

	@Override
	public Block decode(byte[] data, int offset) {
		return fromBytes(data, offset);
	}

	@Override
	public byte[] encode(Block obj) {
		return toBytes(obj);
	}
}
