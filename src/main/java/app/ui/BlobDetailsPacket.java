/*
 * Request record naming a blob id and an int offset, written as a presence byte, the blob id and
 * then the offset. Its reply is a TransferDetailsPacket, either decoded from a buffer by
 * createLegacyMessage or built from the arguments of onBlobResult and kept in details. Routing
 * uses the blob id as partitioning key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlobDetailsPacket extends AbstractRecord3 implements
		BlobResultHandler {
	private BlobId blobId;
	private int offset;
	/**
	 * Set by onBlobResult; toBytes and toString leave it out.
	 */
	private TransferDetailsPacket details;

	public BlobDetailsPacket(BlobId blobId, int offset) {
		this.blobId = blobId;
		this.offset = offset;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new TransferDetailsPacket(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		// Absolute getShort peeks at the next two bytes without moving the position, so the chosen
		// decoder still sees them; 5805 selects TypedMessage2 and any other value goes to the
		// parent.
		if (5805 == buf.getShort(buf.position()))
			return new TypedMessage2(buf);
		else
			return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 10;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onBlobResult(ReplyStatus status, Blob blob,
			DownloadPermission piecePermission, PieceTable locationMapping) {
		details = new TransferDetailsPacket(status, blob, piecePermission,
				locationMapping);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(blobId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// A 0 byte marks a null id; 1 is followed by the id's own bytes.
		if (blobId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			blobId.toBytes(out);
		}

		BufferCodec.putInt(offset, out);
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tblobid1: " + blobId + "\n";
		s += "\t\tint2: " + offset + "\n";

		return s;
	}
}
