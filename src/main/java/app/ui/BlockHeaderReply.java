package app.ui;

import java.nio.ByteBuffer;

/**
 * Type 7: the header handed to a BlockResultListener.
 */
public class BlockHeaderReply extends BaseMessage {
	private BlockHeader header;

	public BlockHeaderReply(BlockHeader header) {
		this.header = header;
	}

	@Override
	public void process(Object handler) {
		((BlockResultListener) handler).onResult(header);
	}

	@Override
	public byte getType() {
		return 7;
	}

	public BlockHeaderReply(ByteBuffer in) {
		super(in);
		assert in != null;
		if (in.get() == 0) {
			header = null;
		} else {
			header = BlockHeader.read(in);
		}
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (header == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			header.toBytes(out);
		}
	}
}
