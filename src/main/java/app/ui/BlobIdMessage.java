/*
 * Request record carrying only a nullable blob id, which also serves as its partitioning key. Its
 * reply is a BooleanAction, decoded by createLegacyMessage or built from the flag passed to
 * onPauseChanged and kept in flagValue.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobIdMessage extends AbstractRecord3 implements PauseHandler {
	private BlobId blobId;
	/**
	 * Set by onPauseChanged; not written by toBytes or shown by toString.
	 */
	private BooleanAction flagValue;

	public BlobIdMessage(BlobId blobId) {
		this.blobId = blobId;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new BooleanAction(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 0;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onPauseChanged(boolean paused) {
		flagValue = new BooleanAction(paused);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(blobId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// Presence byte 0 for a null id, else 1 followed by the id.
		if (blobId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			blobId.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tblobid1: " + blobId + "\n";

		return s;
	}
}
