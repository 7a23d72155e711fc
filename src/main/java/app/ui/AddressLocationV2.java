/*
 * Uses the same tags, field set and write order as AddressLocation but reports message type 2964;
 * a tag changed here and not there makes the two records diverge.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressLocationV2 extends FlaggedMessage {
	private int width;
	private int height;
	private float ratio;
	private int port;
	private String address;


	@Override
	public short getType() {
		return 2964;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		// The superclass reads its own part first, and this class's count byte is read from
		// wherever that call leaves the buffer position.
		int superSize = super.readFieldCount(buffer);
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
			// The position just after the tag marks where the value starts; it is handed to
			// closeField, with the style and tag, once the matching case has read its value.
			int length = buffer.position();

			switch (tag) {
				case -1443801150:
					port = BufferCodec.readIntAlt(buffer);
					break;
				case -1147692044:
					address = BufferCodec.readChars(buffer);
					break;
				case 49835185:
					ratio = BufferCodec.readFloat(buffer);
					break;
				case 442990031:
					height = BufferCodec.readIntAlt(buffer);
					break;
				case 1615358283:
					width = BufferCodec.readIntAlt(buffer);
					break;
				default:
					readUnknownField(buffer, style, tag, superSize);
			}

			closeField(buffer, length, style, tag);
		}

		// Each subclass level adds one to the superclass result; a superclass returning 1 makes
		// this return 2.
		return superSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int superSize = super.writeFieldCount(buffer);
		byte fields = 0;
		int entry = beginRecord(buffer);
		int length;

		if (address != null) {
			fields++;
			length = beginField(buffer, -1147692044);
			BufferCodec.putChars(address, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, 49835185);
		BufferCodec.putFloat(ratio, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, -1443801150);
		BufferCodec.putInt(port, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, 442990031);
		BufferCodec.putInt(height, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, 1615358283);
		BufferCodec.putInt(width, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
