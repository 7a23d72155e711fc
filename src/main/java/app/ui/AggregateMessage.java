/*
 * Keeps running sum and total values, the number of contributions, and a limit plus mode and
 * layout bytes, and serialises all six as tagged fields after the FlaggedMessage fields. The
 * constructor records the first contribution and accumulate adds later ones. So count equals one
 * plus the number of accumulate calls, unless readFieldCount overwrites it from a buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

public class AggregateMessage extends FlaggedMessage {
	private int limit;
	private byte mode;
	private byte layout;
	private int sum;
	private int total;
	private int count;

	/**
	 * Starts count at 1 because the sum and total given here are themselves the first
	 * contribution.
	 */
	public AggregateMessage(int limit, byte mode, byte layout, int sum, int total) {
		super(true);
		this.limit = limit;
		this.mode = mode;
		this.layout = layout;
		this.sum = sum;
		this.total = total;
		count = 1;
	}

	/**
	 * Adds in place with int arithmetic, which wraps on overflow. For example, built with sum 3
	 * and total 10, then accumulate(2, 5) gives sum 5, total 15 and count 2.
	 */
	public void accumulate(int sum, int total) {
		this.sum += sum;
		this.total += total;
		count++;
	}

	public int getSum() {
		return sum;
	}

	public int getTotal() {
		return total;
	}

	public int getCount() {
		return count;
	}

	@Override
	public short getType() {
		return 2959;
	}

	/**
	 * Leaves every field zero, including count, for a message that readFieldCount will fill.
	 */
	public AggregateMessage() {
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
				case -1825908451:
					mode = BufferCodec.readByte(buf);
					break;
				case -1443801150:
					limit = BufferCodec.readIntAlt(buf);
					break;
				case -1405813184:
					sum = BufferCodec.readIntAlt(buf);
					break;
				case -873093151:
					layout = BufferCodec.readByte(buf);
					break;
				case -371836260:
					total = BufferCodec.readIntAlt(buf);
					break;
				case 94851343:
					count = BufferCodec.readIntAlt(buf);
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
		// Every field is primitive, so all six are written and num always ends at 6.
		int len = super.writeFieldCount(buf) + 1;
		byte num = 0;
		int expos = reserveByte(buf);
		int pos = reserveLength(buf, -371836260);
		num++;
		BufferCodec.putInt(total, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1405813184);
		num++;
		BufferCodec.putInt(sum, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, 94851343);
		num++;
		BufferCodec.putInt(count, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1443801150);
		num++;
		BufferCodec.putInt(limit, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -873093151);
		num++;
		BufferCodec.putByte(layout, buf);
		patchLength(buf, pos);
		pos = reserveLength(buf, -1825908451);
		num++;
		BufferCodec.putByte(mode, buf);
		patchLength(buf, pos);
		writeCountedExtras(buf, num, expos, len - 1);
		return len;
	}

}
