/*
 * Carries a single boolean. toBytes writes it after the base message fields, and the buffer
 * constructor reads it back in the same order. process passes it to a context that must be
 * FlagAware.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A message carrying a boolean flag
 */
public class BooleanRecord extends BaseMessage {

	private boolean flag;

	public BooleanRecord(boolean enabled) {
		this.flag = enabled;
	}

	@Override
	public void process(Object context) {
		((FlagAware) context).setEnabled(flag);
	}

	@Override
	public byte getType() {
		return 21;
	}

	public BooleanRecord(ByteBuffer source) {
		super(source);
		assert source != null;
		this.flag = BufferCodec.readBoolean(source);
	}
	
	@Override
	public void toBytes(final ByteBuffer dest) {
		super.toBytes(dest);
		assert(dest != null);
		BufferCodec.putBoolean(flag, dest);
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tboolean0: " + flag + "\n";
		return result;
	}

}
