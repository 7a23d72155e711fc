/*
 * Encodes and decodes a record of three ints, a float and an optional string as message type 2928,
 * after whatever FlaggedMessage itself reads and writes. Each value travels as a tagged field, so
 * the reader matches values by tag rather than by position, and the write order need not follow
 * the read switch.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AddressLocation extends FlaggedMessage {
	private int width;
	private int height;
	private float ratio;
	private int port;
	private String address;


	@Override
	public short getType() {
		return 2928;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int superSize = super.readFieldCount(buffer);
		// The count is read as a signed byte, and the writer counts in a byte, so a record holds
		// at most 127 fields.
		int fields = buffer.get();

		for (int i = 0;i < fields;i++) {
			int style = BufferCodec.readUnsignedShort(buffer);
			int tag = buffer.getInt();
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

		return superSize + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int superSize = super.writeFieldCount(buffer);
		byte fields = 0;
		int entry = beginRecord(buffer);
		int length;

		// A null address is left out entirely, so a record carries four or five fields; a reader
		// that finds no address tag keeps its current address.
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
