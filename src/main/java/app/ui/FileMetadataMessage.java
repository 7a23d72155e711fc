/*
 * Reads and writes a file-metadata message with the same tagged-field layout as the other
 * FlaggedMessage subclasses: a count byte, then per field a length, a fingerprint and a payload.
 * Reading picks the target field by fingerprint and passes unknown ones to addExtra. Writing
 * always emits the five numeric fields and adds checksum only when it is non-null, so the stored
 * count is 5 or 6.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FileMetadataMessage extends FlaggedMessage {
	//
	// Fields
	//
	private long modifiedTime;
	private int width;
	private int height;
	private int pageSize;
	private int depth;
	private String checksum;
	
	@Override
	public short getType() {
		return 2973;
	}

	@Override
	public int readFieldCount(ByteBuffer bb) {
		int fieldsRead = super.readFieldCount(bb);
		// Signed byte read as the number of fields that follow in this section.
		int fieldCount =  bb.get();
		for (int i = 0 ; i < fieldCount; i++ ) {
			int fieldLength = BufferCodec.readUnsignedShort(bb);
			int fingerPrint = bb.getInt();
			int fieldStartPosition = bb.position();
			switch (fingerPrint) {
				case 1411920567:
					width = BufferCodec.readIntAlt(bb);
					break;
					case -596138538:
					height = BufferCodec.readIntAlt(bb);
					break;
					case 2022755108:
					checksum = BufferCodec.readChars(bb);
					break;	
					case -462491850:
					depth = BufferCodec.readIntAlt(bb);
					break;
					case 1043319785:
					pageSize = BufferCodec.readIntAlt(bb);
					break;
					case 3599307:
					modifiedTime = BufferCodec.readLong(bb);
					break;
				default:
					addExtra(bb, fieldLength, fingerPrint, fieldsRead);
			}
			// Called for every field after its case, with where its payload began and how long the
			// header said it is.
			readExtra(bb, fieldStartPosition, fieldLength, fingerPrint);
		}
		return ++fieldsRead;
	}

	@Override
	public int writeFieldCount(ByteBuffer bb) {
		int fieldsWritten = super.writeFieldCount(bb);
		byte fieldCount = 0;
		int fieldCountPosition = reserveByte(bb);
		int dataStartPosition;

		fieldCount++;
		// reserveLength writes the header with this fingerprint and returns the payload start that
		// patchLength uses to fill in the length once the value is written.
		dataStartPosition = reserveLength(bb, -596138538);
		BufferCodec.putInt(height, bb);
		patchLength(bb, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(bb, -462491850);
		BufferCodec.putInt(depth, bb);
		patchLength(bb, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(bb, 1043319785);
		BufferCodec.putInt(pageSize, bb);
		patchLength(bb, dataStartPosition);
		
		fieldCount++;
		dataStartPosition = reserveLength(bb, 1411920567);
		BufferCodec.putInt(width, bb);
		patchLength(bb, dataStartPosition);
		
		// A null checksum is skipped entirely, so a decoder that never meets its fingerprint keeps
		// checksum at its previous value.
		if(checksum != null) {
			fieldCount++;
			dataStartPosition = reserveLength(bb, 2022755108);
			BufferCodec.putChars(checksum, bb);
			patchLength(bb, dataStartPosition);
		}
		
		fieldCount++;
		dataStartPosition = reserveLength(bb, 3599307);
		BufferCodec.putLong(modifiedTime, bb);
		patchLength(bb, dataStartPosition);

		// The count gathered above goes into the byte reserved at the start of this section.
		writeCountedExtras(bb, fieldCount, fieldCountPosition, fieldsWritten);
		return fieldsWritten + 1;
	}
}
