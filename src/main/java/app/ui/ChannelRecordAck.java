/*
 * Acknowledgement of type 15 with no fields beyond the base message. Processing it calls onDone on
 * the callback, and a callback that is not a DoneListener makes the cast throw ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class ChannelRecordAck extends AbstractMessage2 {

	public ChannelRecordAck() {
		super();
	}
	
	@Override
	public void process(Object callback) {
		// The callback must implement DoneListener.
		DoneListener truth = (DoneListener)callback;
		truth.onDone();
	}

	@Override
	public byte getType() {
		return 15;
	}
	
	public ChannelRecordAck(ByteBuffer buffer) {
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
