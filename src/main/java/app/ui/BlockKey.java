/*
 * Pairs a PieceHash with one flag byte as a store key; the buffer constructor and toBytes use the
 * same order, hash then flag.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockKey {
	private PieceHash key;
	private byte flags;

	public BlockKey(ByteBuffer buf) {
		this.key = PieceHash.read(buf);
		this.flags = buf.get();
	}

	public BlockKey(PieceHash key, byte flags) {
		this.key = key;
		this.flags = flags;
	}

	@Override
	public int hashCode() {
		return this.key.hashCode() ^ this.flags;
	}

	@Override
	public boolean equals(Object obj) {
		BlockKey other = (BlockKey) obj;
		return other.flags == this.flags && other.key.equals(key);
	}

	@Override
	public String toString() {
		return key + "-" + flags;
	}

	public byte[] toBytes() {
		// Sized for the hash written by key.toBytes plus the single flag byte at the end.
		ByteBuffer b = ByteBuffer.allocate(21);
		key.toBytes(b);
		b.put(flags);
		return b.array();
	}
}
