/*
 * Request carrying only a nullable upload token; it reports a fixed partition yet returns
 * PartitioningKey.NO_PARTITION as its key. Its reply is an UploadTokenPacket, decoded by
 * createLegacyMessage or built in onPieceReply and kept in uploads.
 */
package app.ui;

import java.nio.ByteBuffer;

public class UploadTokenMessage extends AbstractRecord3 implements
		PieceReplyHandler {
	private UploadToken uploadToken;
	/**
	 * Set by onPieceReply; toBytes and toString leave it out.
	 */
	private UploadTokenPacket uploads;

	public UploadTokenMessage(UploadToken uploadToken) {
		this.uploadToken = uploadToken;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(
			ByteBuffer buf) {
		return new UploadTokenPacket(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}

	@Override
	public byte getType() {
		return (byte) 16;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	@Override
	public void onPieceReply(UploadListMessage uploadList) {
		uploads = new UploadTokenPacket(uploadList);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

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

		s += "\t\tuploadtoken1: " + uploadToken + "\n";

		return s;
	}
}
