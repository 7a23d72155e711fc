/*
 * Serialises an int number with optional prefix and suffix strings as message type 2912, after the
 * FlaggedMessage fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class NumberedText extends FlaggedMessage {
	private String prefix;
	private String suffix;
	/**
	 * This field is package-private rather than private, so other classes in app.ui can read or
	 * set number directly.
	 */
	int number;


	@Override
	public short getType() {
		return 2912;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			// The tags in the buffer drive the reading, so although suffix is written before
			// prefix, each value is restored into the right field.
			switch (tag) {
				case 624436518:
					prefix = BufferCodec.readChars(buffer);
					break;
				case -1034364087:
					number = BufferCodec.readIntAlt(buffer);
					break;
				case 31228997:
					suffix = BufferCodec.readChars(buffer);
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

		// Either string may be null and is then omitted, giving one to three fields; number is
		// always written.
		if (suffix != null) {
			fields++;
			length = beginField(buffer, 31228997);
			BufferCodec.putChars(suffix, buffer);
			endField(buffer, length);
		}

		if (prefix != null) {
			fields++;
			length = beginField(buffer, 624436518);
			BufferCodec.putChars(prefix, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, -1034364087);
		BufferCodec.putInt(number, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
