package app.ui;

import java.nio.ByteBuffer;

public class FlagMessage extends AbstractMessage2 {
	private boolean enabled;
	private long offset;
	private int count;

	public FlagMessage(boolean enabled, long offset, int count) {
		this.enabled = enabled;
		this.offset = offset;
		this.count = count;
	}

	@Override
	public void process(Object sink) {
		((ProgressListener3) sink).onProgress(enabled, offset, count);
	}

	@Override
	public byte getType() {
		return 21;
	}

	/**
	 * Reads in wire order flag, count, offset, which differs from the constructor's argument
	 * order; toBytes writes the same order.
	 */
	public FlagMessage(ByteBuffer src) {
		super(src);
		assert src != null;
		enabled = BufferCodec.readBoolean(src);
		count = BufferCodec.readIntAlt(src);
		offset = BufferCodec.readLong(src);
	}

	@Override
	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		assert dst != null;
		BufferCodec.putBoolean(enabled, dst);
		// The count is written with putInt and read back with readIntAlt.
		BufferCodec.putInt(count, dst);
		BufferCodec.putLong(offset, dst);
	}

	@Override
	public String toString() {
		String string = super.toString();
		string = string + "\t\tboolean0: " + enabled + "\n";
		string = string + "\t\tint2: " + count + "\n";
		string = string + "\t\tlong1: " + offset + "\n";
		return string;
	}
}
