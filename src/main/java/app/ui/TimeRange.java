/*
 * Serialises a start time and an end time, both longs, as message type 2919; both fields are
 * always written, so every record carries two.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimeRange extends FlaggedMessage {
	private long startTime;
	private long endTime;


	@Override
	public short getType() {
		return 2919;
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
				// The start and end tags differ by only one, so a mistyped tag can swap or lose a
				// bound when decoding.
				case -600094381:
					startTime = BufferCodec.readLong(buffer);
					break;
				case -600094380:
					// Values are stored as they are read; nothing here compares endTime with
					// startTime.
					endTime = BufferCodec.readLong(buffer);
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
		length = beginField(buffer, -600094381);
		BufferCodec.putLong(startTime, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, -600094380);
		BufferCodec.putLong(endTime, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		// Returns the superclass count plus one, the same as readFieldCount.
		return superSize + 1;
	}
}
