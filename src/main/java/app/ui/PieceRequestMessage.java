package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 4 request to a block proxy for the blocks of a piece at the given offsets; the reply is a BlockReply.
 */
public class PieceRequestMessage extends AbstractPieceMessage implements BlockRequestListener {

	private DataId key;
	private short offsets;
	private ShortHash secondHash;
	private DownloadPermission permission;
	private BlockReply reply;

	public PieceRequestMessage(DataId key, short offsets, ShortHash secondHash, DownloadPermission permission) {
		this.key = key;
		this.offsets = offsets;
		this.secondHash = secondHash;
		this.permission = permission;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
		return new BlockReply(buf);
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onBlock(Block request) {
		this.reply = new BlockReply(request);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (this.key == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.key.toBytes(out);
		}
		out.putShort(offsets);
		if (this.secondHash == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.secondHash.toBytes(out);
		}
		if (this.permission == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.permission.toBytes(out);
		}
	}
}
