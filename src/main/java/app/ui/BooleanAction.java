/*
 * Record of type 1 carrying one boolean that, when processed, is passed to a PauseHandler receiver
 * as its new pause state.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BooleanAction extends BinaryRecord {
	private boolean flag;

	public BooleanAction(boolean flag) {
		this.flag = flag;
	}

	@Override
	public void process(Object receiver) {
		((PauseHandler) receiver).onPauseChanged(flag);
	}

	@Override
	public byte getType() {
		return 1;
	}

	// ///////////////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////////////

	public BooleanAction(ByteBuffer buf) {
		// Base fields precede the flag in the buffer, so super reads them first; toBytes writes in
		// the same order.
		super(buf);
		assert buf != null;
		flag = BufferCodec.readBoolean(buf);
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		BufferCodec.putBoolean(flag, buf);
	}

	@Override
	public String toString() {
		String s = super.toString();
		s += "\t\tboolean0: " + flag + "\n";
		return s;
	}
}
