/*
 * Message of type 42 holding a count, a limit and an optional label; it is unpartitioned, and
 * incoming legacy bytes decode as TimestampedMessage. As a StatusListener3, it stores each
 * onStatus call as a TimestampedMessage in payload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TaggedMessage extends AbstractMessage4 implements StatusListener3 {
	private int count;
	private int limit;
	private String label;
	private TimestampedMessage payload;
	
	public TaggedMessage(int count, int limit, String label) {
		this.count = count;
		this.limit = limit;
		this.label = label;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buffer) {
		return new TimestampedMessage(buffer);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buffer) {
		return super.readDestination(buffer);
	}

	@Override
	public byte getType() {
		return 42;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	/**
	 * Each call replaces any earlier payload.
	 */
	@Override
	public void onStatus(long timestamp, String name) {
		payload = new TimestampedMessage(timestamp, name);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert (buffer != null);

		// After the superclass part come the count, the limit, then the label behind a 0/1
		// presence byte; payload is not serialized.
		BufferCodec.putInt(count, buffer);
		BufferCodec.putInt(limit, buffer);

		if (label == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putChars(label, buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tint1: " + count + "\n";
		result += "\t\tint2: " + limit + "\n";
		result += "\t\tstring3: " + label + "\n";
		return result;
	}
}
