/*
 * Serialises a single int level as message type 2953, written as one tagged field after the
 * FlaggedMessage part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClientLevel extends FlaggedMessage {
	private int level;


	@Override
	public short getType() {
		return 2953;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		// A negative count byte, or a record with no matching tag, leaves level unchanged.
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			switch (tag) {
				case 2000710098:
					level = BufferCodec.readIntAlt(buffer);
					break;
				default:
					readUnknownField(buffer, style, tag, superSize);
			}

			closeField(buffer, length, style, tag);
		}

		return superSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int superSize = super.writeFieldCount(buffer);
		byte fields = 0;
		int entry = beginRecord(buffer);
		int length;

		fields++;
		length = beginField(buffer, 2000710098);
		BufferCodec.putInt(level, buffer);
		endField(buffer, length);
		// endRecord receives the field count, here always 1, along with the entry position from
		// beginRecord and the superclass count.
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
