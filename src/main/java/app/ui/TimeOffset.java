/*
 * Serialises a long sequence and a long offset as message type 2921; both are always written after
 * the FlaggedMessage part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimeOffset extends FlaggedMessage {
	private long sequence;
	private long offset;


	@Override
	public short getType() {
		return 2921;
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
				// This sequence tag matches the one GroupJoin uses for its own sequence field.
				case 506342240:
					sequence = BufferCodec.readLong(buffer);
					break;
				case -147152236:
					offset = BufferCodec.readLong(buffer);
					break;
				default:
					// Any other tag goes to readUnknownField, and an absent offset or sequence
					// keeps its previous value.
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
		length = beginField(buffer, 506342240);
		BufferCodec.putLong(sequence, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, -147152236);
		BufferCodec.putLong(offset, buffer);
		endField(buffer, length);
		// Neither field is optional, so the count handed to endRecord is always 2.
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
