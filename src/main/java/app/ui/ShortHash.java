/*
 * Holds a 10-byte hash, either computed from data or read as 10 raw bytes from a buffer, with hex
 * text and byte serialization. Computation feeds the data, then the 64-byte pad twenty times, to a
 * digester. It then folds the digester's output into 10 bytes by XOR.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Computes a 10-byte wide hash value by X-ORing the bytes of a digest of the input into each other.
 */
public class ShortHash {
	private static final byte[] PAD = buildPad();
	private final byte[] digest;
	public static final ShortHash ZERO = fromHex(Formatter.fromHexString("50F00768D58595D36B76"));

	public ShortHash(byte[] data) {
		MessageDigester digester = new MessageDigester(PAD);
		digester.update(data);

		for (int i = 0; i < 20; i++) {
			digester.update(PAD);
		}
		byte[] hash = digester.digest();

		// fix size of hash to 10 bytes
		this.digest = new byte[10];
		// With a 20-byte output, bytes 0 and 10 are XORed into slot 0, bytes 1 and 11 into slot 1,
		// and so on.
		for (int i = 0; i < hash.length; i++) {
			digest[i % digest.length] ^= hash[i];
		}
	}

	public ShortHash(ByteBuffer buf) {
		this.digest = new byte[10];
		buf.get(digest);
	}

	private static byte[] buildPad() {
		byte[] pad = new byte[64];
		for (int i = 0; i < pad.length; i++) {
			// The byte cast keeps the low 8 bits: i = 9 gives 279, stored as 23.
			pad[i] = (byte) (i * 31);
		}
		return pad;
	}

	public byte[] getDigest() {
		return digest;
	}

	@Override
	public int hashCode() {
		return digest[0] << 24 | digest[1] << 16 | digest[8] << 8 | digest[9];
	}

	@Override
	public boolean equals(Object obj) {
		return !(obj == null || !(obj instanceof ShortHash))
				&& CommonUtil.equals(((ShortHash) obj).digest, this.digest);

	}

	// ///////////////////////////////////////////////////////////////////////
	// serialization
	// ///////////////////////////////////////////////////////////////////////

	public void toBytes(ByteBuffer buf) {
		buf.put(digest);
	}

	@Override
	public String toString() {
		return BufferCodec.toHexString(this.digest);
	}

	// ///////////////////////////////////////////////////////////////////////
	// factory methods
	// ///////////////////////////////////////////////////////////////////////

	public static ShortHash read(ByteBuffer buf) {
		return new ShortHash(buf);
	}

	public static ShortHash fromHex(byte[] hexstring) {
		// Reads the first 10 bytes of the given array as the digest.
		return ShortHash.read(ByteBuffer.wrap(hexstring));
	}
}
