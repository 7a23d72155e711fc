/*
 * Serialises an optional email string and a long timestamp as message type 2970, each as a tagged
 * field after the FlaggedMessage part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmailRecord extends FlaggedMessage {
	private long timestamp;
	private String email;


	@Override
	public short getType() {
		return 2970;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		// A count byte of zero reads no fields and leaves both values as they were.
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			int length = buffer.position();

			switch (tag) {
				// This timestamp tag is the same value that ClientInfo and SessionInfo use for
				// their timestamp fields.
				case 3599307:
					timestamp = BufferCodec.readLong(buffer);
					break;
				case 96619420:
					email = BufferCodec.readChars(buffer);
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

		// A null email is left out, so the record holds one or two fields; timestamp is always
		// written.
		if (email != null) {
			fields++;
			length = beginField(buffer, 96619420);
			BufferCodec.putChars(email, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, 3599307);
		BufferCodec.putLong(timestamp, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
