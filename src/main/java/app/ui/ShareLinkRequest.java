/*
 * Share-link request message with five fields, coded as tagged fields after the FlaggedMessage
 * section. Each field on the wire is an unsigned-short length, an int fingerprint and a payload.
 * Reading matches fields by fingerprint, so order is free and unknown fingerprints go to addExtra.
 * Writing emits token only when it is non-null and the four primitive fields always, then stores
 * the count in a byte reserved ahead of them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ShareLinkRequest extends FlaggedMessage {
	//
	// Fields
	//
	private boolean success;
	private int retryCount;
	private int maxSize;
	private long expiresAt;
	private String token;

	//
	// Constructor for fields
	//
	public ShareLinkRequest(boolean success, int retryCount, int maxSize,
			long expiresAt, String token) {
		// The field constructor passes true to FlaggedMessage; the no-argument constructor relies
		// on the implicit super() and is the one used before readFieldCount fills the fields.
		super(true);

		this.success = success;
		this.retryCount = retryCount;
		this.maxSize = maxSize;
		this.expiresAt = expiresAt;
		this.token = token;
	}

	@Override
	public short getType() {
		return 2975;
	}

	@Override
	public double getWeight() {
		return 0.01d;
	}

	//
	// No args constructor
	//
	public ShareLinkRequest() {
	}

	@Override
	public int readFieldCount(ByteBuffer buffer) {
		int fieldsRead = super.readFieldCount(buffer);
		// Number of tagged fields that follow, read as a signed byte.
		int fieldCount = buffer.get();
		for (int i = 0; i < fieldCount; ++i) {
			int fieldLength = BufferCodec.readUnsignedShort(buffer);
			int fingerPrint = buffer.getInt();
			int fieldStartPosition = buffer.position();
			switch (fingerPrint) {
			case -1867169789: // success
				this.success = BufferCodec.readBoolean(buffer);
				break;
			case 394890161: // retryCount
				this.retryCount = BufferCodec.readIntAlt(buffer);
				break;
			case 161124943: // maxSize
				this.maxSize = BufferCodec.readIntAlt(buffer);
				break;
			case -1992012396: // expiresAt
				this.expiresAt = BufferCodec.readLong(buffer);
				break;
			case -2076770877: // token
				this.token = BufferCodec.readChars(buffer);
				break;
			default:
				this.addExtra(buffer, fieldLength, fingerPrint, fieldsRead);
			}
			// Called after each field, matched or not, with the payload start and the declared
			// length.
			readExtra(buffer, fieldStartPosition, fieldLength, fingerPrint);
		}

		// Adds one to the superclass result, so each subclass level contributes one to the
		// returned value.
		return fieldsRead + 1;
	}

	@Override
	public int writeFieldCount(ByteBuffer buffer) {
		int fieldsWritten = super.writeFieldCount(buffer);
		byte fieldCount = 0;
		int fieldCountPosition = reserveByte(buffer);
		int dataStartPosition;

		// A null token is omitted and not counted, so the count written is 4 without a token and 5
		// with one.
		if (token != null) {
			fieldCount++;
			dataStartPosition = reserveLength(buffer, -2076770877);
			BufferCodec.putChars(this.token, buffer);
			patchLength(buffer, dataStartPosition);
		}

		// Fields are written in a different order than the switch lists them; decoding is keyed by
		// fingerprint, so this does not matter.
		fieldCount++;
		dataStartPosition = reserveLength(buffer, 394890161);
		BufferCodec.putInt(this.retryCount, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, -1992012396);
		BufferCodec.putLong(this.expiresAt, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, 161124943);
		BufferCodec.putInt(this.maxSize, buffer);
		patchLength(buffer, dataStartPosition);

		fieldCount++;
		dataStartPosition = reserveLength(buffer, -1867169789);
		BufferCodec.putBoolean(this.success, buffer);
		patchLength(buffer, dataStartPosition);

		// Fills the reserved count byte with fieldCount and appends any extras.
		writeCountedExtras(buffer, fieldCount, fieldCountPosition, fieldsWritten);
		return fieldsWritten + 1;
	}
}
