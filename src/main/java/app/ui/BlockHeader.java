/*
 * Splits a 70-byte header from a ByteBuffer into 38 data bytes and a 32-byte signature. Fields are
 * decoded from fixed offsets of the data on demand: version at 0, DataId at 2..5, ItemLocator at
 * 6..35 and slot at 36..37. toBytes writes both arrays back in the order they were read.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Header of a stored block: 38 data bytes followed by a 32-byte signature.
 */
public class BlockHeader {
	private final byte[] data;
	private final byte[] signature;

	public BlockHeader(ByteBuffer buf) {
		// The absolute get reads the version without moving the position, so the same byte is read
		// again as data[0].
		byte version = buf.get(buf.position());
		assert version == 1 | version == 2 : version;
		this.data = new byte[38];
		buf.get(data);
		this.signature = new byte[32];
		buf.get(signature);
	}

	public byte getVersion() {
		// Reads data[0], the byte checked in the constructor.
		return data[0];
	}

	public ItemLocator getLocator() {
		return ItemLocator.read(ByteBuffer.wrap(data, 6, 30));
	}

	public short getSlot() {
		return ByteBuffer.wrap(data, 36, 2).getShort();
	}

	public DataId getObjectId() {
		return DataId.read(ByteBuffer.wrap(data, 2, 4));
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Object overrides
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public String toString() {
		return getVersion() + ", " + getLocator() + ", " + getSlot() + ", " + getObjectId();
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////////////////////
	public static BlockHeader read(ByteBuffer buf) {
		return new BlockHeader(buf);
	}

	public void toBytes(ByteBuffer b) {
		b.put(data);
		b.put(signature);
	}
}
