/*
 * Envelope of type 40 carrying a label between two AccessProvider markers, start and end; it is
 * sequenced and has no fixed partition. The public constructor copies the given provider once and
 * uses that copy as both start and end. Fields serialize as 0/1 presence bytes in the order start,
 * label, end, and the buffer constructor reads that same order after the superclass part. As a
 * ResultHandler4, handle wraps a DeviceAccount into a DeviceInvitationMessage held in handler.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRange extends AbstractEnvelope implements ResultHandler4 {
	private String label;
	private AccessProvider start;
	private AccessProvider end;
	private DeviceInvitationMessage handler;

	public SignedRange(String label, AccessProvider start) {
		this.label = label;
		this.start = start.copy();
		// After construction, start and end are the same object; deserialization reads them as two
		// separate objects.
		this.end = this.start;
	}

	@Override
	public byte getType() {
		return 40;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void handle(DeviceAccount result) {
		// Each call replaces any earlier handler; it is never serialized.
		handler = new DeviceInvitationMessage(result);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public boolean isSequenced() {
		return true;
	}

	/**
	 * Constructor intended for deserialization.
	 * 
	 * @param buffer
	 *            the buffer to read this object from.
	 */
	public SignedRange(ByteBuffer buffer) {
		super(buffer);

		assert (buffer != null);

		// This order must match toBytes: start, then label, then end.
		if (buffer.get() == 0) {
			this.start = null;
		} else {
			this.start = AccessProvider.read(buffer);
		}

		if (buffer.get() == 0) {
			this.label = null;
		} else {
			this.label = BufferCodec.readChars(buffer);
		}

		if (buffer.get() == 0) {
			this.end = null;
		} else {
			this.end = AccessProvider.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert (buffer != null);

		if (start == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			start.toBytes(buffer);
		}

		if (label == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			BufferCodec.putChars(label, buffer);
		}

		if (end == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			end.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\taaaSignatureStartMarker: " + start + "\n";
		result += "\t\tstring1: " + label + "\n";
		result += "\t\tzzzSignatureEndMarker: " + end + "\n";
		return result;
	}
}
