/*
 * A deprecated message type, 2940, that carries one long seconds value; its tag and layout match
 * Seconds, which differs only in reporting type 2968.
 */
package app.ui;

import java.nio.ByteBuffer;

@Deprecated
public class LegacySeconds extends FlaggedMessage {
	private long seconds;


	@Override
	public short getType() {
		return 2940;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		// Only the seconds tag is recognised; every other tag goes to readUnknownField, and
		// seconds stays unchanged if its tag is absent.
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			switch (tag) {
				case 97434231:
					seconds = BufferCodec.readLong(buffer);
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

		// The single field is always written, so the count passed to endRecord is 1.
		fields++;
		length = beginField(buffer, 97434231);
		BufferCodec.putLong(seconds, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
