package app.ui;

import java.nio.ByteBuffer;

/**
 * Reply of type 23 with no body; its only effect is calling onStart on the sink.
 */
public class StartMessage extends AbstractMessage2 {
	public StartMessage() {
	}

	@Override
	public void process(Object sink) {
		((StartListener) sink).onStart();
	}

	@Override
	public byte getType() {
		return 23;
	}

	public StartMessage(ByteBuffer src) {
		super(src);
		assert src != null;
	}

	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
