/*
 * Acknowledgement of type 17 with no fields of its own. process casts the callback to CloseHandler
 * and calls close on it; any other callback type throws ClassCastException.
 */
package app.ui;

import java.nio.ByteBuffer;

public class SignedRecordBAck extends AbstractMessage2 {

	public SignedRecordBAck() {
		super();
	}
	
	@Override
	public void process(Object callback) {
		((CloseHandler)callback).close();
	}

	@Override
	public byte getType() {
		return 17;
	}
	
	public SignedRecordBAck(ByteBuffer buffer) {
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
