/*
 * Presents a Digest2 as a Bouncy Castle Digest so that HMac can drive it. Each byte-array input is
 * wrapped in a ByteBuffer, and the finished output is copied back into the caller's array.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.Digest;

public class DigestAdapter implements Digest {
	private final Digest2 digest;
	private final String algorithmName;

	public DigestAdapter(Digest2 digest, String algorithmName) {
		this.digest = digest;
		this.algorithmName = algorithmName;
	}

	@Override
	public int doFinal(byte[] bytes, int off) {
		final int size = getDigestSize();
		// Output is staged in a heap buffer of exactly the digest size and then copied at off, so
		// bytes needs that many free bytes from off onward.
		ByteBuffer buffer = ByteBuffer.allocate(size);
		final int result = digest.doFinal(buffer);
		buffer.flip();
		byte[] array;
		if (buffer.hasArray()) {
			array = buffer.array();
		} else {
			array = new byte[size];
			buffer.get(array);
		}
		System.arraycopy(array, 0, bytes, off, array.length);
		return result;
	}

	@Override
	public String getAlgorithmName() {
		return algorithmName;
	}

	@Override
	public int getDigestSize() {
		return digest.getDigestSize();
	}

	/**
	 * Reset does nothing here, and the wrapped digest's state is left as it is.
	 */
	@Override
	public void reset() {

	}

	@Override
	public void update(byte b) {
		digest.update(ByteBuffer.wrap(new byte[] { b }));
	}

	@Override
	public void update(byte[] bytes, int off, int len) {
		digest.update(ByteBuffer.wrap(bytes, off, len));
	}

}
