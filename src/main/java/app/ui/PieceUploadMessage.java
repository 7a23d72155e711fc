package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 6 upload of one block of a piece to a block proxy, under the upload permission; the reply is a BlockHeaderReply.
 */
public class PieceUploadMessage extends AbstractPieceMessage implements BlockResultListener {

	private DataId key;
	private byte blockNumber;
	private Block block;
	private UploadPermission permission;
	private BlockHeaderReply reply;

	public PieceUploadMessage(DataId key, byte blockNumber, Block block, UploadPermission permission) {
		this.key = key;
		this.blockNumber = blockNumber;
		this.block = block;
		this.permission = permission;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
		return new BlockHeaderReply(buf);
	}

	@Override
	public byte getType() {
		return 6;
	}

	@Override
	public final boolean hasFixedPartition() {
		return false;
	}

	@Override
	public void onResult(BlockHeader header) {
		this.reply = new BlockHeaderReply(header);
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
		out.put(blockNumber);
		if (this.block == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.block.toBytes(out);
		}
		if (this.permission == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			this.permission.toBytes(out);
		}
	}

	/** Reads the layout toBytes writes, from the type byte on. */
	public static PieceUploadMessage read(ByteBuffer in) {
		in.get();
		DataId key = MetaReply.readOptional(in, DataId::read);
		byte blockNumber = in.get();
		Block block = MetaReply.readOptional(in, Block::read);
		return new PieceUploadMessage(key, blockNumber, block, MetaReply.readOptional(in, UploadPermission::read));
	}

	public DataId getKey() {
		return key;
	}

	public byte getBlockNumber() {
		return blockNumber;
	}

	public Block getBlock() {
		return block;
	}
}
