/*
 * Acknowledgement of type 69 with no payload of its own; reading and writing it add nothing beyond
 * the base message.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Acknowledgement that resets the state of its handler when processed.
 *
 */
public class DataAckMessage extends AbstractMessage2 {
	
	public DataAckMessage() {
		super();
	}
	
	@Override
	public void process(Object callback) {
		// A callback that is not a StartHandler makes this cast throw ClassCastException before
		// resetState runs.
		StartHandler truth = (StartHandler)callback;
		truth.resetState();
	}

	@Override
	public byte getType() {
		return 69;
	}
	
	public DataAckMessage(ByteBuffer buffer) {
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
