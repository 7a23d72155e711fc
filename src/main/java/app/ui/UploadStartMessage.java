/*
 * Request carrying an upload token, a partitioning key and a partition count; unlike the blob
 * requests it reports a fixed partition and routes by the key it was given. Its reply is a
 * MachineUploadsPacket, decoded by createLegacyMessage or built in onPieceRequest and kept in
 * uploads. toBytes writes the count, then the key and the token behind presence bytes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadStartMessage extends AbstractRecord3 implements
		PieceRequestHandler {
	private UploadToken uploadToken;
	private PartitioningKey partitioningKey;
	private int partitionCount;
	/**
	 * Set by onPieceRequest; not serialized.
	 */
	private MachineUploadsPacket uploads;

	public UploadStartMessage(UploadToken uploadToken,
			PartitioningKey partitioningKey, int partitionCount) {
		this.uploadToken = uploadToken;
		this.partitioningKey = partitioningKey;
		this.partitionCount = partitionCount;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new MachineUploadsPacket(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 20;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	@Override
	public void onPieceRequest(UploadListMessage uploadList) {
		uploads = new MachineUploadsPacket(uploadList);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		// Returns a new PartitioningKey built from the stored one, not the stored instance.
		return new PartitioningKey(partitioningKey);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		BufferCodec.putInt(partitionCount, out);

		if (partitioningKey == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			partitioningKey.toBytes(out);
		}

		if (uploadToken == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			uploadToken.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tint3: " + partitionCount + "\n";
		s += "\t\tpartitioningkey2: " + partitioningKey + "\n";
		s += "\t\tuploadtoken1: " + uploadToken + "\n";

		return s;
	}
}
