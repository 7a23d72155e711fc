package app.ui;

import java.nio.ByteBuffer;

/**
 * The server's answer that a requested block is not available yet; type code 1803.
 */
public class BlockRecord extends SerializableException {

	public BlockRecord(String message) {
		super(message);
	}

	public BlockRecord(ByteBuffer in) {
		super(in);
	}

	@Override
	public short getType() {
		return 1803;
	}
}
