package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.BitSet;

/**
 * A fixed-size set of bits, written as its size followed by one bit per entry packed into bytes.
 */
public class CompactBitSet {
	private final int size;
	private final BitSet bits;

	public CompactBitSet(int size) {
		this(size, new BitSet(size));
	}

	private CompactBitSet(int size, BitSet bits) {
		this.size = size;
		this.bits = bits;
	}

	public static CompactBitSet read(ByteBuffer in) {
		int size = in.getInt();
		byte[] bytes = new byte[byteLength(size)];
		in.get(bytes);
		return new CompactBitSet(size, BitSet.valueOf(bytes));
	}

	public void toBytes(ByteBuffer out) {
		out.putInt(size);
		out.put(Arrays.copyOf(bits.toByteArray(), byteLength(size)));
	}

	private static int byteLength(int size) {
		return (size + 7) / 8;
	}

	public int size() {
		return size;
	}

	public boolean isSet(int bit) {
		return bits.get(bit);
	}

	public void set(int bit) {
		bits.set(bit);
	}

	public void clearBit(int bit) {
		bits.clear(bit);
	}

	public void removeBit(int bit) {
		clearBit(bit);
	}

	public void flipBit(int bit) {
		bits.flip(bit);
	}

	public CompactBitSet copy() {
		return new CompactBitSet(size, (BitSet) bits.clone());
	}

	@Override
	public String toString() {
		return size + ":" + bits;
	}
}
