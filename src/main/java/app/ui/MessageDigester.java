package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * SHA-256 over a seed followed by the data fed in. The first 20 bytes of the result are a content
 * id (HashKey).
 */
public class MessageDigester {
	private static final int BUFFER_SIZE = 64 * 1024;

	private final Digest2 digest = CryptoUtil.selectDigest();

	public MessageDigester(byte[] seed) {
		update(seed);
	}

	public static HashKey hashIdOf(byte[] seed, byte[] data) {
		MessageDigester d = new MessageDigester(seed);
		try {
			d.update(data);
			return d.digest20();
		} finally {
			d.dispose();
		}
	}

	public static byte[] hashOf(byte[] seed, byte[] data) {
		MessageDigester d = new MessageDigester(seed);
		try {
			d.update(data);
			return d.digest();
		} finally {
			d.dispose();
		}
	}

	public void update(byte[] bytes) {
		update(bytes, 0, bytes.length);
	}

	public void update(byte[] bytes, int off, int len) {
		digest.update(ByteBuffer.wrap(bytes, off, len));
	}

	/**
	 * Feeds the whole stream, reporting the bytes read to the monitor, and closes it.
	 *
	 * @return the number of bytes read
	 */
	public long updateFromStream(InputStream in, long length, ProgressMonitor pl) throws IOException, TaskAbortException {
		long total = 0;
		try {
			byte[] buf = new byte[(int) Math.max(1, Math.min(length, BUFFER_SIZE))];
			int n;
			while ((n = in.read(buf)) != -1) {
				update(buf, 0, n);
				total += n;
				if (pl != null)
					pl.worked(n);
			}
		} finally {
			in.close();
		}
		return total;
	}

	public byte[] digest() {
		ByteBuffer out = ByteBuffer.allocate(digest.getDigestSize());
		digest.doFinal(out);
		return out.array();
	}

	public HashKey digest20() {
		return new HashKey(digestTruncated(20));
	}

	public byte[] digestTruncated(int length) {
		return Arrays.copyOf(digest(), length);
	}

	public void dispose() {
		digest.dispose();
	}
}
