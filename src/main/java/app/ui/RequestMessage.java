/*
 * Ping message of type 115: processing casts the target to PingHandler and calls onPing, and it
 * carries nothing beyond what the parent class reads and writes.
 */
package app.ui;

import java.nio.ByteBuffer;

public class RequestMessage extends AbstractMessage2 {

	public RequestMessage() {
	}

	@Override
	public void process(Object p) {
		((PingHandler)p).onPing();
	}

	@Override
	public byte getType() {
		return 115;
	}

	public RequestMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
	}

	@Override
	public String toString() {
		return super.toString();
	}

}
