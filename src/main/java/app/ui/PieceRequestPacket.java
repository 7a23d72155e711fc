/*
 * Request naming a blob id and a piece hash, both nullable and written in that order, each as
 * presence byte plus value. Its reply is a TransferRequestPacket, decoded by createLegacyMessage
 * or built in onBlobPart and kept in request; only the blob id feeds the partitioning key.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceRequestPacket extends AbstractRecord3 implements
		BlobPartHandler {
	private BlobId blobId;
	private PieceHash pieceId;
	/**
	 * Set by onBlobPart; not serialized.
	 */
	private TransferRequestPacket request;

	public PieceRequestPacket(BlobId blobId, PieceHash pieceId) {
		this.blobId = blobId;
		this.pieceId = pieceId;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new TransferRequestPacket(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		// Peeks at the next short without moving the position; 5805 selects TypedMessage2,
		// anything else the parent's decoding.
		if (5805 == buf.getShort(buf.position()))
			return new TypedMessage2(buf);
		else
			return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 18;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onBlobPart(ReplyStatus status,
			DownloadPermission piecePermission, PieceTable locationMapping) {
		request = new TransferRequestPacket(status, piecePermission,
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

		if (blobId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			blobId.toBytes(out);
		}

		if (pieceId == null)
			out.put((byte) 0);
		else {
			out.put((byte) 1);
			pieceId.toBytes(out);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();

		s += "\t\tblobid1: " + blobId + "\n";
		s += "\t\tpieceid2: " + pieceId + "\n";

		return s;
	}
}
