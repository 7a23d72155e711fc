/*
 * Extends UserRecord with a single integer result count. The count is stored as one tagged,
 * length-prefixed entry after the superclass fields. Reading and writing must use the same tag,
 * and any other tag met while reading is passed to addExtra.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Record holding only a result count.
 * 
 */
public class CountedUpdate extends UserRecord {

	private int resultCount;

	@Override
	public short getType() {
		return 1710;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int counted = super.readFieldCount(buffer);
		// Each entry holds an unsigned-short length, an int tag and then the value.
		byte extraCount = buffer.get();
		for (int i = 0; i < extraCount; ++i) {
			int len = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int anchor = buffer.position();
			switch (tag) {
			case 957885709:
				resultCount = BufferCodec.readIntAlt(buffer);
				break;
			default:
				addExtra(buffer, len, tag, counted);
				break;
			}
			readExtra(buffer, anchor, len, tag);
		}
		// Returns one more than the superclass count, so each subclass level adds one.
		return counted + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int counted = super.writeFieldCount(buffer);
		// Reserves the slot for the entry count, which writeCountedExtras fills once
		// masterAccesses is final.
		int pos = reserveByte(buffer);
		byte masterAccesses = 0;
		int anchor;
		++masterAccesses;
		anchor = reserveLength(buffer, 957885709);
		BufferCodec.putInt(resultCount, buffer);
		patchLength(buffer, anchor);
		writeCountedExtras(buffer, masterAccesses, pos, counted);
		return counted + 1;
	}

}
