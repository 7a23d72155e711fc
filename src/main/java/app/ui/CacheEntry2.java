package app.ui;

import java.io.IOException;
import java.util.Arrays;

/**
 * An entry of the cache's data file: a key, its value (null for a tombstone, which clears the
 * key), the position of the previous entry with the same hash (-1 if none) and, for an entry
 * written in a batch, the position where the batch ends (-1 otherwise).
 * <p>
 * On disk: a type byte, the previous position, the batch end, the key length and the key, then
 * for a value its length and bytes.
 */
public abstract class CacheEntry2 {

	static final byte VALUE = 1;
	private static final byte TOMBSTONE = 2;

	private final byte[] key;
	protected final byte[] value;
	private long prevPos;
	private long pos = -1L;

	protected CacheEntry2(byte[] key, byte[] value, long prevPos) {
		this.key = key;
		this.value = value;
		this.prevPos = prevPos;
	}

	public byte[] getKey() {
		return key;
	}

	public boolean matchesKey(byte[] other) {
		return Arrays.equals(key, other);
	}

	public long getPrevPos() {
		return prevPos;
	}

	public void setPrev(long prevPos) {
		this.prevPos = prevPos;
	}

	public long getPos() {
		return pos;
	}

	public void setPos(long pos) {
		this.pos = pos;
	}

	/** The number of bytes writeTo writes. */
	public int getSize() {
		return 1 + 8 + 8 + 4 + key.length + (value == null ? 0 : 4 + value.length);
	}

	public void writeTo(SegmentFile out) throws IOException {
		out.writeByte(value == null ? TOMBSTONE : VALUE);
		out.writeLong(prevPos);
		out.writeLong(pos);
		out.writeInt(key.length);
		out.write(key);
		if (value != null) {
			out.writeInt(value.length);
			out.write(value);
		}
	}

	/**
	 * Reads the entry at the file's position; no part of it may lie beyond end.
	 */
	public static CacheEntry2 readFrom(SegmentFile in, long end)
			throws IOException, BrokenChainException, LimitExceededException {
		byte type = in.readByte();
		if (type != VALUE && type != TOMBSTONE) {
			throw new BrokenChainException("Unknown entry type " + type + " before " + in.position());
		}
		long prevPos = in.readLong();
		long pos = in.readLong();
		byte[] key = readBytes(in, end);
		CacheEntry2 entry = type == VALUE ? new ValueEntry(key, readBytes(in, end), prevPos)
				: new TombstoneEntry(key, prevPos);
		entry.setPos(pos);
		return entry;
	}

	private static byte[] readBytes(SegmentFile in, long end) throws IOException, LimitExceededException {
		int length = in.readInt();
		long left = end - in.position();
		if (length < 0 || length > left) {
			throw new LimitExceededException(length, left);
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		return bytes;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + Arrays.toString(key) + " prev " + prevPos;
	}
}
