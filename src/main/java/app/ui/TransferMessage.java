/*
 * Carries a sequence, a kind, a size and an active flag as four tagged fields after the
 * FlaggedMessage fields. The constructor sets them directly and marks the message enabled. The
 * no-argument form leaves them zero for readFieldCount to fill.
 */
package app.ui;

import java.nio.ByteBuffer;

public class TransferMessage extends FlaggedMessage {
	private long sequence;
	private int kind;
	private long size;
	private boolean active;

	/**
	 * kind arrives as a byte but is widened into an int field, so it is written with putInt and
	 * read back with readIntAlt, not as a byte.
	 */
	public TransferMessage(long sequence, byte kind, long size, boolean active) {
		super(true);
		this.sequence = sequence;
		this.kind = kind;
		this.size = size;
		this.active = active;
	}
	
	@Override
	public short getType() {
		return 2963;
	}

	
	public TransferMessage() {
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
				// An unlisted tag falls to addExtra, and readExtra then gets every entry's start
				// position and declared size.
				case -504964392:
					active = BufferCodec.readBoolean(buf);
					break;
				case 1177533677:
					kind = BufferCodec.readIntAlt(buf);
					break;
				case 3530753:
					size = BufferCodec.readLong(buf);
					break;
				case 3599307:
					sequence = BufferCodec.readLong(buf);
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
		// All four fields are primitive and always written, so num is 4.
		int pos = reserveLength(buf, -504964392);
		num++;
		BufferCodec.putBoolean(active, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 1177533677);
		num++;
		BufferCodec.putInt(kind, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 3530753);
		num++;
		BufferCodec.putLong(size, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 3599307);
		num++;
		BufferCodec.putLong(sequence, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	


}
