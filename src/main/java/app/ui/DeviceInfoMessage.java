/*
 * Reads and writes a device-description message as a list of tagged fields on top of the
 * FlaggedMessage section. Each field on the wire is an unsigned-short length, an int fingerprint
 * and then the payload. Reading dispatches on the fingerprint, so the order of fields in the
 * buffer does not matter, and unknown fingerprints are handed to addExtra. Writing reserves the
 * count byte and each length slot first and fills them in once the payload sizes are known.
 */
package app.ui;

import java.nio.ByteBuffer;

public class DeviceInfoMessage extends FlaggedMessage {
	//
	// Fields
	//
	private long createdTime;
	private String deviceName;
	private String osVersion;
	private String model;
	private String serialNumber;
	private int platform;
	
	@Override
	public short getType() {
		return 2976;
	}

	@Override
	public int readFieldCount(ByteBuffer bb) {
		int fieldsRead = super.readFieldCount(bb);
		// Number of tagged fields in this class's section; each loop pass reads one field header
		// and then its payload.
		int fieldCount =  bb.get();
		for (int i = 0 ; i < fieldCount; i++ ) {
			int fieldLength = BufferCodec.readUnsignedShort(bb);
			int fingerPrint = bb.getInt();
			int fieldStartPosition = bb.position();
			switch (fingerPrint) {
				case 1812004436:
					osVersion = BufferCodec.readChars(bb);
					break;
					case -1857292352:
					serialNumber = BufferCodec.readChars(bb);
					break;
					case 781190832:
					model = BufferCodec.readChars(bb);
					break;	
					case -1443801150:
					platform = BufferCodec.readIntAlt(bb);
					break;
					case 3556:
					deviceName = BufferCodec.readChars(bb);
					break;
					case 1330420718:
					createdTime = BufferCodec.readLong(bb);
					break;
				default:
					addExtra(bb, fieldLength, fingerPrint, fieldsRead);
			}
			// Runs after every field, recognized or not, with the payload start and the declared
			// length.
			readExtra(bb, fieldStartPosition, fieldLength, fingerPrint);
		}
		return ++fieldsRead;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fieldsWritten = super.writeFieldCount(bb);
		byte fieldCount = 0;
		// The count byte comes before the fields but its value is known only after them, so its
		// position is kept for writeCountedExtras.
		int fieldCountPosition = reserveByte(bb);
		int dataStartPosition;

		// Null strings are left out and not counted, while platform and createdTime are always
		// written; with model and serialNumber null and the other two strings set, the count
		// stored is 4.
		if(model != null) {
			fieldCount++;
			dataStartPosition = reserveLength(bb, 781190832);
			BufferCodec.putChars(model, bb);
			patchLength(bb, dataStartPosition);
		}

		fieldCount++;
		dataStartPosition = reserveLength(bb, -1443801150);
		BufferCodec.putInt(platform, bb);
		patchLength(bb, dataStartPosition);

		if(deviceName != null) {
			fieldCount++;
			dataStartPosition = reserveLength(bb, 3556);
			BufferCodec.putChars(deviceName, bb);
			patchLength(bb, dataStartPosition);
		}
		
		if(osVersion != null) {
			fieldCount++;
			dataStartPosition = reserveLength(bb, 1812004436);
			BufferCodec.putChars(osVersion, bb);
			patchLength(bb, dataStartPosition);
		}
		
		fieldCount++;
		dataStartPosition = reserveLength(bb, 1330420718);
		BufferCodec.putLong(createdTime, bb);
		patchLength(bb, dataStartPosition);

		if(serialNumber != null) {
			fieldCount++;
			dataStartPosition = reserveLength(bb, -1857292352);
			BufferCodec.putChars(serialNumber, bb);
			patchLength(bb, dataStartPosition);
		}
		
		// Stores the final field count in the reserved byte and writes any extras.
		writeCountedExtras(bb, fieldCount, fieldCountPosition, fieldsWritten);
		return fieldsWritten + 1;
	}
}
