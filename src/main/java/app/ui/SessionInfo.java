/*
 * Serialises session state, namely a timestamp, an optional token, the OS name and two flags, as
 * message type 2954. The four-argument constructor fills every field and records os.name at
 * creation time. The no-argument constructor leaves this class's fields at their defaults for
 * readFieldCount to fill.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SessionInfo extends FlaggedMessage {
	private boolean enabled;
	private long timestamp;
	private String token;
	private String osName;
	private boolean active;


	public SessionInfo(long timestamp, String token, boolean enabled, boolean active) {
		super(true, false);
		this.timestamp = timestamp;
		this.token = token;
		this.enabled = enabled;
		this.active = active;
		// A missing os.name property leaves osName null, and writeFieldCount then omits that
		// field.
		this.osName = System.getProperty("os.name");
	}

	@Override
	public short getType() {
		return 2954;
	}

	public SessionInfo() {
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
				case -1609594047:
					enabled = BufferCodec.readBoolean(buffer);
					break;
				// This timestamp tag is shared with ClientInfo and EmailRecord.
				case 3599307:
					timestamp = BufferCodec.readLong(buffer);
					break;
				case -571960682:
					token = BufferCodec.readChars(buffer);
					break;
				// The osName tag here differs from the one ClientInfo uses, so the OS fields of
				// the two classes do not share a tag on the wire.
				case -887328209:
					osName = BufferCodec.readChars(buffer);
					break;
				case 1525164849:
					active = BufferCodec.readBoolean(buffer);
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

		// enabled, timestamp and active are always written, and token and osName only when
		// non-null, giving three to five fields.
		fields++;
		length = beginField(buffer, -1609594047);
		BufferCodec.putBoolean(enabled, buffer);
		endField(buffer, length);

		if (token != null) {
			fields++;
			length = beginField(buffer, -571960682);
			BufferCodec.putChars(token, buffer);
			endField(buffer, length);
		}

		if (osName != null) {
			fields++;
			length = beginField(buffer, -887328209);
			BufferCodec.putChars(osName, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, 3599307);
		BufferCodec.putLong(timestamp, buffer);
		endField(buffer, length);
		fields++;
		length = beginField(buffer, 1525164849);
		BufferCodec.putBoolean(active, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
