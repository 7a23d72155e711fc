/*
 * Carries only a sequence number, written as a single tagged long after the FlaggedMessage fields.
 */
package app.ui;

import java.nio.ByteBuffer;

public class IdMessage extends FlaggedMessage {
	private long sequence;

	/**
	 * Sets enabled to true; FlaggedMessage makes visible true and pending false.
	 */
	public IdMessage(long sequence) {
		super(true);
		this.sequence = sequence;
	}
	
	@Override
	public short getType() {
		return 2957;
	}

	
	public IdMessage() {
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
				case 3599307:
					sequence = BufferCodec.readLong(buf);
					break;
			default:
				// Any other tag in this block goes to addExtra along with this class's level.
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
		int pos = reserveLength(buf, 3599307);
		num++;
		BufferCodec.putLong(sequence, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}

}
