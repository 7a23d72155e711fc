package app.ui;

import java.nio.ByteBuffer;

/**
 * The 20-byte hash that names a piece of a blob.
 */
public final class PieceHash implements PartitionKeyHolder {

	private final HashKey hash;

	public PieceHash(ByteBuffer buf) {
		this.hash = HashKey.read(buf);
	}

	public static PieceHash read(ByteBuffer buf) {
		return new PieceHash(buf);
	}

	public void toBytes(ByteBuffer buf) {
		hash.toBytes(buf);
	}

	public HashKey getHash() {
		return hash;
	}

	/** The two high bytes of the hash, used as partition key. */
	@Override
	public short getKey() {
		return hash.getKey();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PieceHash && hash.equals(((PieceHash) obj).hash);
	}

	@Override
	public int hashCode() {
		return hash.hashCode();
	}

	@Override
	public String toString() {
		return hash.toString();
	}
}
