/*
 * Adapts a Bouncy Castle Digest to the ByteBuffer-based AbstractDigest hooks. Input is hashed in
 * place from heap arrays and from a copy for other buffers, and finished digests are written into
 * the caller's buffer.
 */
package app.ui;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.Digest;

public class ByteBufferDigest extends AbstractDigest {
	private Digest cipher;

	public ByteBufferDigest(Digest cipher) {
		this.cipher = cipher;
	}

	@Override
	protected int finishImpl(ByteBuffer buff) {
		final byte[] digest = new byte[getDigestSize()];
		final int length = cipher.doFinal(digest, 0);
		buff.put(digest);
		return length;
	}

	@Override
	protected int digestSizeImpl() {
		return cipher.getDigestSize();
	}

	@Override
	protected void updateImpl(ByteBuffer buff) {
		byte[] bytes;
		int off;
		int length = buff.limit() - buff.position();
		// Heap buffers are hashed straight from the backing array, so the position has to be moved
		// by hand to mark the bytes as consumed; other buffers move their position through get.
		if (buff.hasArray()) {
			bytes = buff.array();
			off = buff.arrayOffset() + buff.position();
			cipher.update(bytes, off, length);
			buff.position(buff.position() + length);
		} else {
			bytes = new byte[length];
			buff.get(bytes);
			cipher.update(bytes, 0, bytes.length);
		}
	}

	@Override
	protected void disposeImpl() {

	}

	@Override
	protected void writeFromImpl(int blocks, ByteBuffer buff) {
		byte[] bytes = new byte[getDigestSize()];
		// This is iterated hashing: with blocks=3 the input is finished into d1, then H(H(d1)) is
		// written. With blocks=0 the digest is not finished and the newly allocated array is
		// written unchanged.
		if (blocks > 0) {
			blocks--;
			cipher.doFinal(bytes, 0);
		}
		for (int i = 0; i < blocks; i++) {
			cipher.update(bytes, 0, bytes.length);
			cipher.doFinal(bytes, 0);
		}
		buff.put(bytes);
	}
}
