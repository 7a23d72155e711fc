/*
 * A long identifier that serialises as eight bytes at the ByteBuffer's current position, moving
 * the position forward on both read and write.
 */
package app.ui;

import java.nio.ByteBuffer;

public class LongId implements ByteSerializable {

	public static final LongId SEVEN = new LongId(7L);
	public static final LongId EIGHT = new LongId(8L);

	private long value;

	public LongId(final long value) {
		this.value = value;
	}

	public LongId(final ByteBuffer buffer) {
		this.value = buffer.getLong();
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		buffer.putLong(value);
	}

	public static LongId read(final ByteBuffer buffer) {
		return new LongId(buffer);
	}

	@Override
	public int hashCode() {
		// The hash keeps only the low 32 bits, so ids 1 and 1 + 2^32 get the same hash, while
		// equals still tells them apart.
		return (int) value;
	}

	@Override
	public boolean equals(final Object o) {
		return ((LongId) o).value == this.value;
	}

	@Override
	public String toString() {
		return Long.toString(this.value);
	}
}
