/*
 * Base for the tagged-field messages here: it stores enabled, pending and visible flags and writes
 * them as its own block right after the AbstractRecord2 data. Each subclass calls
 * super.readFieldCount or super.writeFieldCount first and adds one to the result. So the returned
 * value grows by one per class level, and that value minus one is passed as the level to addExtra
 * and writeCountedExtras.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class FlaggedMessage extends AbstractRecord2 {
	private boolean enabled;
	private boolean pending;
	private boolean visible;

	/**
	 * Returns 1 for every subclass in this document, since none of them overrides it.
	 */
	public double getWeight() {
		return 1;
	}

	/**
	 * Gives only the simple class name, such as "ActionMessage", with no field values.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
	
	/**
	 * Defaults visible to true. CountMessage is the one caller here that uses the two-argument
	 * form to set it false.
	 */
	public FlaggedMessage(boolean enabled) {
		this(enabled, true);
	}
	
	public FlaggedMessage(boolean enabled, boolean visible) {
		this.enabled = enabled;
		this.visible = visible;
		pending = false;
	}
	
	/**
	 * Leaves all three flags false for messages that readFieldCount fills.
	 */
	public FlaggedMessage() {
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int fc = super.readFieldCount(buf) + 1;
		byte len = buf.get();
		for (int i = 0; i < len; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(buf);
			int tag = buf.getInt();
			int pos = buf.position();
			switch (tag) {			
				case -1183792455:
					visible = BufferCodec.readBoolean(buf);
					break;
				case -260576690:
					pending = BufferCodec.readBoolean(buf);
					break;
				case 55126294:
					enabled = BufferCodec.readBoolean(buf);
					break;
			default:
				addExtra(buf, fieldSize, tag, fc - 1);
				break;

			}
			readExtra(buf, pos, fieldSize, tag);
		}
		return fc;
	}

	@Override
	public int writeFieldCount(ByteBuffer buf) {
		int len = super.writeFieldCount(buf) + 1;
		byte num = 0;
		int expos = reserveByte(buf);
		// All three flags are written on every call, so num always ends at 3.
		int pos = reserveLength(buf, -1183792455);
		num++;
		BufferCodec.putBoolean(visible, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -260576690);
		num++;
		BufferCodec.putBoolean(pending, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 55126294);
		num++;
		BufferCodec.putBoolean(enabled, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	


}
