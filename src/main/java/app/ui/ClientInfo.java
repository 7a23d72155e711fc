/*
 * Captures the platform and application identity, plus a timestamp and two flags, and serialises
 * them as message type 2950. The three-argument constructor gathers values at creation time from
 * system properties and AppManager. The no-argument constructor leaves this class's fields at
 * their defaults for readFieldCount to fill from a buffer. writeFieldCount emits every primitive
 * but only the non-null strings, each under its own tag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ClientInfo extends FlaggedMessage {
	private String osName;
	private String javaVersion;
	private String javaVendor;
	private int compilationVersion;
	private String compilationName;
	private long timestamp;
	private boolean verbose;
	private boolean error;


	/**
	 * The registered application's compilation name and version are read once here, at
	 * construction, not each time the record is written.
	 */
	public ClientInfo(long timestamp, boolean verbose, boolean error) {
		super(true);
		// System.getProperty returns null for an absent property, and writeFieldCount then omits
		// that string instead of writing it.
		osName = System.getProperty("os.name");
		javaVersion = System.getProperty("java.version");
		javaVendor = System.getProperty("java.vendor");

		if (AppManager.isAppRegistered()) {
			compilationName = AppManager.getApplication().getApplicationInfo().getCompilationName();
			compilationVersion = AppManager.getApplication().getApplicationInfo().getVersion();
		} else {
			compilationName = "no application";
			compilationVersion = -1;
		}

		this.timestamp = timestamp;
		this.verbose = verbose;
		this.error = error;
	}

	@Override
	public short getType() {
		return 2950;
	}

	public ClientInfo() {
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
				case 3556:
					osName = BufferCodec.readChars(buffer);
					break;
				case 1653653590:
					javaVersion = BufferCodec.readChars(buffer);
					break;
				case -639526390:
					javaVendor = BufferCodec.readChars(buffer);
					break;
				case 94094958:
					compilationVersion = BufferCodec.readIntAlt(buffer);
					break;
				case -2076770877:
					compilationName = BufferCodec.readChars(buffer);
					break;
				case 3599307:
					timestamp = BufferCodec.readLong(buffer);
					break;
				case -905948451:
					verbose = BufferCodec.readBoolean(buffer);
					break;
				case 96784904:
					error = BufferCodec.readBoolean(buffer);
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

		// compilationVersion, error, verbose and timestamp are always written, and the four
		// strings only when set, so a record holds four to eight fields.
		fields++;
		length = beginField(buffer, 94094958);
		BufferCodec.putInt(compilationVersion, buffer);
		endField(buffer, length);

		if (compilationName != null) {
			fields++;
			length = beginField(buffer, -2076770877);
			BufferCodec.putChars(compilationName, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, 96784904);
		BufferCodec.putBoolean(error, buffer);
		endField(buffer, length);

		if (javaVendor != null) {
			fields++;
			length = beginField(buffer, -639526390);
			BufferCodec.putChars(javaVendor, buffer);
			endField(buffer, length);
		}

		if (javaVersion != null) {
			fields++;
			length = beginField(buffer, 1653653590);
			BufferCodec.putChars(javaVersion, buffer);
			endField(buffer, length);
		}

		if (osName != null) {
			fields++;
			length = beginField(buffer, 3556);
			BufferCodec.putChars(osName, buffer);
			endField(buffer, length);
		}

		fields++;
		length = beginField(buffer, -905948451);
		BufferCodec.putBoolean(verbose, buffer);
		endField(buffer, length);

		fields++;
		length = beginField(buffer, 3599307);
		BufferCodec.putLong(timestamp, buffer);
		endField(buffer, length);
		endRecord(buffer, fields, entry, superSize);

		return superSize + 1;
	}
}
