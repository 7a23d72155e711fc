/*
 * Message type that adds a block of tagged extra fields to FlaggedMessage's encoding: four integer
 * counts and an optional string. Reading takes a count byte, then that many entries, each holding
 * a length, an int tag and a value. Writing always emits the four counts, emits the string only
 * when it is non-null, then passes the entry count to writeCountedExtras. Both directions add one
 * to the field count returned by the superclass.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ConfigPacket extends FlaggedMessage {
	private int countA;
	private int countB;
	private int countC;
	private int countD;
	private String address;

	@Override
	public short getType() {
		return 2974;
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int count = super.readFieldCount(buffer);
		// This is a signed byte, so a stored count above 127 reads as negative and the loop does
		// not run.
		byte extraFields = buffer.get();
		for (int i = 0; i < extraFields; ++i) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int type = buffer.getInt();
			// pos marks where the value starts; readExtra receives it together with the declared
			// fieldLength after the value has been parsed.
			int pos = buffer.position();
			switch (type) {
			case 3169245:
				this.countB = BufferCodec.readIntAlt(buffer);
				break;
			case 3452740:
				this.countA = BufferCodec.readIntAlt(buffer);
				break;
			case 1379103678:
				this.address = BufferCodec.readChars(buffer);
				break;
			case -567445985:
				this.countC = BufferCodec.readIntAlt(buffer);
				break;
			case 1550463016:
				this.countD = BufferCodec.readIntAlt(buffer);
				break;
			default:
				// Unrecognised tags are handed to addExtra with their length and tag, so those
				// entries are not lost.
				this.addExtra(buffer, fieldLength, type, count);
			}
			this.readExtra(buffer, pos, fieldLength, type);
		}
		return ++count;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int count = super.writeFieldCount(buffer);
		byte extraFields = 0;
		// The entry count is known only after the optional address is written, so its position is
		// kept and passed to writeCountedExtras with extraFields.
		int lengthOffset = reserveByte(buffer);
		// Each entry follows one pattern: reserveLength writes the tag and returns a position, the
		// value is written, then patchLength takes that position.
		int pos1 = reserveLength(buffer, -567445985);
		BufferCodec.putInt(this.countC, buffer);
		this.patchLength(buffer, pos1);
		++extraFields;
		pos1 = reserveLength(buffer, 1550463016);
		BufferCodec.putInt(this.countD, buffer);
		this.patchLength(buffer, pos1);
		++extraFields;
		pos1 = reserveLength(buffer, 3169245);
		BufferCodec.putInt(this.countB, buffer);
		this.patchLength(buffer, pos1);
		++extraFields;
		pos1 = reserveLength(buffer, 3452740);
		BufferCodec.putInt(this.countA, buffer);
		this.patchLength(buffer, pos1);
		++extraFields;
		if (this.address != null) {
			pos1 = reserveLength(buffer, 1379103678);
			BufferCodec.putChars(this.address, buffer);
			this.patchLength(buffer, pos1);
			++extraFields;
		}
		this.writeCountedExtras(buffer, extraFields, lengthOffset, count);
		return ++count;
	}
}
