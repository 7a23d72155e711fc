/*
 * A message of type 2901 that adds four profile values as self-describing entries. Each entry is
 * written as a two-byte size, an int id, then the value. An entry count byte comes first, reserved
 * up front and filled in after writing. Reading dispatches on the id, so entry order does not
 * matter, and unknown ids are skipped. Values not present in the buffer keep their field defaults.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UserProfileMessage extends FlaggedMessage {
		private int level = 0;
		private float ratio;
		long date = 0;
		String userName = "not set";
		
	@Override
	public short getType() {
		return 2901;
	}


	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldCount = super.readFieldCount(buffer) ;
		// The count is a signed byte, so at most 127 entries are read.
		int fieldEntryCount = buffer.get();
		for (int fieldEntryNumber = 0; fieldEntryNumber < fieldEntryCount; fieldEntryNumber ++) {
			int size = BufferCodec.readUnsignedShort(buffer);
			int id = buffer.getInt();
			// This is the position where the value starts. checkFieldEnd gets it together with the
			// declared size to check where the value ended.
			int index = buffer.position();
			switch(id) {
			case 508302610:
				level = BufferCodec.readIntAlt(buffer);
				break;
			case -401007680:
				ratio = BufferCodec.readFloat(buffer);
				break;
			case 3076014:
				date = BufferCodec.readLong(buffer);
				break;
			case -266666762:
				userName = BufferCodec.readChars(buffer);
				break;
			default:
				// Unknown ids are skipped by their declared size, so messages with added entries
				// still decode.
				skipField(buffer, size, id, fieldCount);
				break;
			}
			checkFieldEnd(buffer, index, size, id);
		}
		// Adds one to the superclass count for this class's own group of entries. writeFieldCount
		// returns the same value.
		return fieldCount + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fieldCount = super.writeFieldCount(buffer);
		// The count slot is reserved first because the number of entries is known only after the
		// optional ones are written.
		int storedSizeIndex = reserveFieldCount(buffer);
		byte fieldEntryCount = 0;
		int index = startField(buffer, 3076014);
		BufferCodec.putLong(date, buffer);
		endField(buffer, index);
		fieldEntryCount ++;
		index = startField(buffer, -401007680);
		BufferCodec.putFloat(ratio, buffer);
		endField(buffer, index);
		fieldEntryCount ++;
		index = startField(buffer, 508302610);
		BufferCodec.putInt(level, buffer);
		endField(buffer, index);
		fieldEntryCount ++;
		// A null name writes no entry, so a reader keeps its default "not set".
		if (this.userName != null) {
			index = startField(buffer, -266666762);
			BufferCodec.putChars(userName, buffer);
			endField(buffer, index);
			fieldEntryCount ++;
		}
		storeFieldCount(buffer, fieldEntryCount, storedSizeIndex, fieldCount);
		
		return fieldCount + 1;
	}
}
