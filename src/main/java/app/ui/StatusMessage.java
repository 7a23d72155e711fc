/*
 * Carries a sequence, begin and end times, a start offset, a size, retries, a priority and a
 * status byte as eight tagged fields after the FlaggedMessage fields. It has only the implicit
 * constructor, so values come from readFieldCount or stay zero. Every field is primitive, so
 * writeFieldCount always emits all eight.
 */
package app.ui;

import java.nio.ByteBuffer;

public class StatusMessage extends FlaggedMessage {
	private int priority;
	private long sequence;
	private long startOffset;
	private byte status;
	private int retries;
	private long size;
	private long endTime;
	private long beginTime;

	@Override
	public short getType() {
		return 2962;
	}

	@Override
	public int readFieldCount(ByteBuffer buf) {
		int fc = super.readFieldCount(buf) + 1;
		byte len = buf.get();
		// The count byte is signed, so one block handles at most 127 entries. Unknown tags go to
		// addExtra with this class's level rather than being dropped.
		for (int i = 0; i < len; i++) {
			int fieldSize = BufferCodec.readUnsignedShort(buf);
			int tag = buf.getInt();
			int pos = buf.position();
			// The sequence and size tags are the same values that ActionMessage, IdMessage and
			// TransferMessage use for their own sequence and size fields.
			switch (tag) {			
				case -1992012396:
					beginTime = BufferCodec.readLong(buf);
					break;
				case -1897185151:
					endTime = BufferCodec.readLong(buf);
					break;
				case -1268966290:
					startOffset = BufferCodec.readLong(buf);
					break;
				case -892481550:
					status = BufferCodec.readByte(buf);
					break;
				case 3530753:
					size = BufferCodec.readLong(buf);
					break;
				case 3599307:
					sequence = BufferCodec.readLong(buf);
					break;
				case 97434231:
					retries = BufferCodec.readIntAlt(buf);
					break;
				case 825312327:
					priority = BufferCodec.readIntAlt(buf);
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
		// This write order differs from the read switch, which works because each entry carries
		// its own tag and length.
		int pos = reserveLength(buf, -1992012396);
		num++;
		BufferCodec.putLong(beginTime, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 97434231);
		num++;
		BufferCodec.putInt(retries, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1268966290);
		num++;
		BufferCodec.putLong(startOffset, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 825312327);
		num++;
		BufferCodec.putInt(priority, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 3530753);
		num++;
		BufferCodec.putLong(size, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1897185151);
		num++;
		BufferCodec.putLong(endTime, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -892481550);
		num++;
		BufferCodec.putByte(status, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 3599307);
		num++;
		BufferCodec.putLong(sequence, buf);
		patchLength(buf, pos);
		// Passes num (always 8 here), the reserved count position and this class's level to
		// writeCountedExtras.
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}
	

}
