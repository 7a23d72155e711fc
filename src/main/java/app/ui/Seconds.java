/*
 * Serialises one long seconds value as message type 2968 after the FlaggedMessage part;
 * LegacySeconds uses the same tag but type 2940.
 */
package app.ui;

import java.nio.ByteBuffer;

public class Seconds extends FlaggedMessage {
	private long seconds;


	@Override
	public short getType() {
		return 2968;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			switch (tag) {
				case 97434231:
					// If no seconds tag is present, the field keeps its previous value, which is
					// zero on a fresh instance.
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

		// The value is written even when it is zero, so the count passed to endRecord is always 1.
		fields++;
		length = beginField(buffer, 97434231);
		BufferCodec.putLong(seconds, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
