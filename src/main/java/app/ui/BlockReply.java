package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 5: the block handed to a BlockRequestListener.
 */
public class BlockReply extends BaseMessage {
	private Block block;

	public BlockReply(Block block) {
		this.block = block;
	}

	@Override
	public void process(Object handler) {
		((BlockRequestListener) handler).onBlock(block);
	}

	@Override
	public byte getType() {
		return 5;
	}

	public BlockReply(ByteBuffer in) {
		super(in);
		assert in != null;
		if (in.get() == 0) {
			block = null;
		} else {
			block = Block.read(in);
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (block == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			block.toBytes(out);
		}
	}
}
