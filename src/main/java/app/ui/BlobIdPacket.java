package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 2 request cancelling the transfer of a blob; the reply is a BlobFlagRecord.
 */
public class BlobIdPacket extends AbstractRecord3 implements FlagListener {
	private BlobId blobId;
	private BlobFlagRecord flagValue;

	public BlobIdPacket(BlobId blobId) {
		this.blobId = blobId;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new BlobFlagRecord(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 2;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void setFlag(boolean flag) {
		flagValue = new BlobFlagRecord(flag);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(blobId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// Only the blob id is serialized; the reply field is not.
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
