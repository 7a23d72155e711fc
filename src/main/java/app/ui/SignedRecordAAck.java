/*
 * Acknowledgement of type 29 with no fields of its own. Processing it casts the callback to
 * CompleteHandler and calls flush; a callback of any other type throws ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRecordAAck extends AbstractMessage2 {

	public SignedRecordAAck() {
		super();
	}
	
	@Override
	public void process(Object callback) {
		((CompleteHandler)callback).flush();
	}

	@Override
	public byte getType() {
		return 29;
	}
	
	public SignedRecordAAck(ByteBuffer buffer) {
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
