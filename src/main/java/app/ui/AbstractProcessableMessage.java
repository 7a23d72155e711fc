package app.ui;

import java.nio.ByteBuffer;

/**
 * Message that is processed by a handler object.
 */
public abstract class AbstractProcessableMessage extends BaseMessage3 {
	
	public AbstractProcessableMessage() {
	}
	
	public AbstractProcessableMessage(ByteBuffer in) {
		super( in );
		assert in != null;
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * Processes the message with the given handler.
	 */
	public abstract void process(Object path);
}
