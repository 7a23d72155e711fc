/*
 * Serialises a group name and a long sequence as message type 2920; on write the name is optional
 * and the sequence is always present.
 */
package app.ui;

import java.nio.ByteBuffer;

public class GroupJoin extends FlaggedMessage {
	private String groupName;
	private long sequence;


	@Override
	public short getType() {
		return 2920;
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
				// TimeOffset uses this same tag value for its own sequence field.
				case 506342240:
					sequence = BufferCodec.readLong(buffer);
					break;
				case -1483174486:
					groupName = BufferCodec.readChars(buffer);
					break;
				default:
					readUnknownField(buffer, style, tag, superSize);
			}

			closeField(buffer, length, style, tag);
		}

		// Both read and write return the superclass count plus one, so they agree on depth.
		return superSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int superSize = super.writeFieldCount(buffer);
		byte fields = 0;
		int entry = beginRecord(buffer);
		int length;

		fields++;
		length = beginField(buffer, 506342240);
		BufferCodec.putLong(sequence, buffer);
		endField(buffer, length);

		// A null groupName lowers the field count to one, and endRecord receives that count
		// through fields.
		if (groupName != null) {
			fields++;
			length = beginField(buffer, -1483174486);
			BufferCodec.putChars(groupName, buffer);
			endField(buffer, length);
		}

		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
