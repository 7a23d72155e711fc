/*
 * Carries a limit and a strict flag, encoded as two tagged fields after the FlaggedMessage fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class CountMessage extends FlaggedMessage {
	private int limit;
	private boolean strict;

	/**
	 * Unlike the other messages here, passes visible false to FlaggedMessage; enabled is true and
	 * pending false.
	 */
	public CountMessage(int limit, boolean strict) {
		super(true, false);
		this.limit = limit;
		this.strict = strict;		
	}

	@Override
	public short getType() {
		return 2915;
	}

	/**
	 * Leaves limit zero and strict false until readFieldCount fills them.
	 */
	public CountMessage() {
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
				case -1443801150:
					limit = BufferCodec.readIntAlt(buf);
					break;
				case -454566994:
					strict = BufferCodec.readBoolean(buf);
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
		// Both fields are primitive and always written, so num is 2.
		int pos = reserveLength(buf, -454566994);
		num++;
		BufferCodec.putBoolean(strict, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1443801150);
		num++;
		BufferCodec.putInt(limit, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	


}
