package app.ui;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The 32 source blocks of a piece, known by their short hashes. The piece hash is the SHA-1 of
 * those hashes in block order. All-zero blocks hash to {@link ShortHash#ZERO} and need no upload.
 */
public class Piece {

	private final ShortHash[] hashes;

	public Piece(Block[] blocks) {
		hashes = new ShortHash[blocks.length];
		for (int i = 0; i < blocks.length; i++)
			hashes[i] = blocks[i].computeHash();
	}

	/** The piece whose source blocks have these short hashes, in block order. */
	public Piece(ShortHash[] hashes) {
		this.hashes = hashes;
	}

	public int size() {
		return hashes.length;
	}

	public ShortHash[] getHashes() {
		return hashes;
	}

	public ShortHash getHashAt(int index) {
		return hashes[index];
	}

	public PieceHash getHash() {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			for (ShortHash hash : hashes)
				sha.update(hash.getDigest());
			return new PieceHash(ByteBuffer.wrap(sha.digest()));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The number of blocks that are not all zero. */
	public byte countNonZero() {
		byte count = 0;
		for (ShortHash hash : hashes)
			if (!hash.equals(ShortHash.ZERO))
				count++;
		return count;
	}

	/** The given block indices without those of all-zero source blocks. */
	public byte[] removeErased(byte[] indices) {
		byte[] kept = new byte[indices.length];
		int n = 0;
		for (byte idx : indices)
			if (idx >= hashes.length || !hashes[idx].equals(ShortHash.ZERO))
				kept[n++] = idx;
		return java.util.Arrays.copyOf(kept, n);
	}

	@Override
	public String toString() {
		return "Piece " + getHash();
	}
}
