/*
 * Message of type 43 carrying a timestamp and an optional name, which process passes to a
 * StatusListener3. toBytes writes the long, then a presence byte and the name. The buffer
 * constructor reads that same layout after the superclass part.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TimestampedMessage extends AbstractMessage3 {
	private long timestamp;
	private String name;

	public TimestampedMessage(long timestamp, String name) {
		this.timestamp = timestamp;
		this.name = name;
	}

	/**
	 * The target must be a StatusListener3, or the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((StatusListener3) target).onStatus(timestamp, name);
	}

	@Override
	public byte getType() {
		return 43;
	}

	/**
	 * Constructor intended for deserialization.
	 * 
	 * @param buffer
	 *            the buffer to read this object from.
	 */
	public TimestampedMessage(ByteBuffer buffer) {
		super(buffer);

		assert (buffer != null);

		this.timestamp = BufferCodec.readLong(buffer);

		// A zero presence byte leaves name at its default null; any nonzero byte means a name
		// follows.
		if (buffer.get() != 0) {
			this.name = BufferCodec.readChars(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert (buffer != null);

		BufferCodec.putLong(timestamp, buffer);

		if (name == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putChars(name, buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tlong0: " + timestamp + "\n";
		result += "\t\tstring1: " + name + "\n";
		return result;
	}
}
