/*
 * Share-link response message coded with the same tagged-field layout as ShareLinkRequest. The
 * success, token and expiresAt fields use the same fingerprints as in the request; priority and
 * limit have their own. Reading assigns fields by fingerprint and sends unknown ones to addExtra.
 * Writing always emits the four primitive fields, adds token only when non-null, and records the
 * resulting count of 4 or 5 in a byte reserved before the fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShareLinkResponse extends FlaggedMessage {
	//
	// Fields
	//
	private boolean success;
	private int priority;
	private int limit;
	private String token;
	private long expiresAt;

	//
	// Constructor for fields
	//
	public ShareLinkResponse(boolean success, int priority, int limit,
			String token, long expiresAt) {
		// Field constructor passes true to FlaggedMessage; the no-argument constructor, used for
		// decoding, relies on the implicit super().
		super(true);

		this.success = success;
		this.priority = priority;
		this.limit = limit;
		this.token = token;
		this.expiresAt = expiresAt;
	}

	@Override
	public short getType() {
		return 2977;
	}

	@Override
	public double getWeight() {
		return 0.01d;
	}

	//
	// No args constructor
	//
	public ShareLinkResponse() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldsRead = super.readFieldCount(buffer);
		// Count of tagged fields in this class's section, read as a signed byte.
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; ++i) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fingerPrint = buffer.getInt();
			int fieldStartPosition = buffer.position();
			switch (fingerPrint) {
			case 1563991648: // priority
				this.priority = BufferCodec.readIntAlt(buffer);
				break;
			case -1867169789: // success
				this.success = BufferCodec.readBoolean(buffer);
				break;
			case -1314244092: // limit
				this.limit = BufferCodec.readIntAlt(buffer);
				break;
			case -2076770877: // token
				this.token = BufferCodec.readChars(buffer);
				break;
			case -1992012396: // expiresAt
				this.expiresAt = BufferCodec.readLong(buffer);
				break;
			default:
				this.addExtra(buffer, fieldLength, fingerPrint, fieldsRead);
			}
			// Runs after every field with the position where its payload began and the length from
			// its header.
			readExtra(buffer, fieldStartPosition, fieldLength, fingerPrint);
		}

		// Returns the superclass count plus one for this class's section.
		return fieldsRead + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fieldsWritten = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int fieldCountPosition = reserveByte(buffer);
		int dataStartPosition;

		// Null token means the field is neither written nor counted.
		if (token != null) {
			fieldCount++;
			dataStartPosition = reserveLength(buffer, -2076770877);
			BufferCodec.putChars(this.token, buffer);
			patchLength(buffer, dataStartPosition);
		}

		// Primitive fields are always written, even when zero, so a decoder always receives these
		// four.
		fieldCount++;
		dataStartPosition = reserveLength(buffer, -1992012396);
		BufferCodec.putLong(this.expiresAt, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, -1314244092);
		BufferCodec.putInt(this.limit, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, -1867169789);
		BufferCodec.putBoolean(this.success, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, 1563991648);
		BufferCodec.putInt(this.priority, buffer);
		patchLength(buffer, dataStartPosition);

		// Stores fieldCount into the reserved byte and appends extras after the known fields.
		writeCountedExtras(buffer, fieldCount, fieldCountPosition, fieldsWritten);
		return fieldsWritten + 1;
	}
}
