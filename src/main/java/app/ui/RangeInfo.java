package app.ui;

import java.nio.ByteBuffer;

public class RangeInfo implements Cloneable {
	private int i1, v1, f1, t1, i2;

	public RangeInfo() {
	}

	public RangeInfo(ByteBuffer src) {
		byte version = src.get();
		// The check runs only with assertions enabled; otherwise any other version byte is read
		// with the version 1 layout.
		assert version == 1 || version == 2;
		this.i1 = BufferCodec.readCompressedInt(src);
		this.v1 = BufferCodec.readCompressedInt(src);
		this.f1 = BufferCodec.readCompressedInt(src);
		this.t1 = BufferCodec.readCompressedInt(src);
		this.i2 = BufferCodec.readCompressedInt(src);
		if (version == 2) {
			// Version 2 carries one more value, which is read and dropped
			BufferCodec.readCompressedInt(src);
		}
	}

	@Override
	public String toString() {
		return "i: " + i1 + ", v: " + v1 + ", f: " + f1 + ", t: " + t1 + ", i: " + i2;
	}

	public void toBytes(ByteBuffer dst) {
		// Always written as version 1
		dst.put((byte) 1);
		BufferCodec.writePackedInt(dst, i1);
		BufferCodec.writePackedInt(dst, v1);
		BufferCodec.writePackedInt(dst, f1);
		BufferCodec.writePackedInt(dst, t1);
		BufferCodec.writePackedInt(dst, i2);
	}

	public static RangeInfo read(ByteBuffer src) {
		return new RangeInfo(src);
	}

	/**
	 * All fields are ints, so the shallow clone is a full independent copy.
	 */
	public RangeInfo copy() {
		try {
			return (RangeInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Object clone() {
		return copy();
	}
}
