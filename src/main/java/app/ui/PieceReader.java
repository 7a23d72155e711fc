package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads a piece like {@link BlockStreamReader} and also derives the piece key from the SHA-256 of
 * its block data, for the combined hash of the hashing strategy.
 */
public class PieceReader extends BlockStreamReader {

	private final VersionedKey key;

	public PieceReader(InputStream in, boolean[] unfinished, HashingStrategy2 hasher) throws IOException {
		super(in, unfinished);
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			for (Block block : getBlocks())
				sha.update(block.getRawData());
			key = VersionedKey.fromBytes(sha.digest());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public VersionedKey getKey() {
		return key;
	}
}
