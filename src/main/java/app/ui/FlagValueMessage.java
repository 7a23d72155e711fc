/*
 * Carries an expiry value and a ready flag as tagged fields after the FlaggedMessage fields. With
 * only the implicit constructor, both stay zero or false until readFieldCount sets them.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FlagValueMessage extends FlaggedMessage {
	private long expiry;
	private boolean ready;

	@Override
	public short getType() {
		return 2938;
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
				case -1299935213:
					ready = BufferCodec.readBoolean(buf);
					break;
				case 1330420718:
					expiry = BufferCodec.readLong(buf);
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
		// Both fields are primitive, so both are always written and num is 2. Readers match by
		// tag, so this order can differ from the switch.
		int pos = reserveLength(buf, -1299935213);
		num++;
		BufferCodec.putBoolean(ready, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 1330420718);
		num++;
		BufferCodec.putLong(expiry, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	


}
