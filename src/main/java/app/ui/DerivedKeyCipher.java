package app.ui;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

/**
 * Class for encryption keys derived from some secret.
 */
public class DerivedKeyCipher extends VersionedKey {
	public DerivedKeyCipher() {
		super();
	}

	protected DerivedKeyCipher(ByteBuffer buf) {
		super(buf);
	}

	protected DerivedKeyCipher(ByteBuffer buf, byte version) {
		super(buf, version);
	}

	public DerivedKeyCipher(byte[] key) {
		super(key);
	}

	public DerivedKeyCipher(String secret) {
		this("", secret);
	}

	protected DerivedKeyCipher(String pepper, String secret) {
		super(deriveKey(pepper, secret));
	}

	/**
	 * Derives a 16-byte key, the default key size of this class.
	 */
	private static byte[] deriveKey(String pepper, String secret) {
		return deriveKeyBytes(pepper, secret, 16);
	}

	/**
	 * Hashes salt, lower-cased pepper and secret with the digest from CryptoUtil, then takes
	 * keysize bytes from the middle of the result. Example: a 32-byte digest and keysize 16 give
	 * bytes 8 to 23.
	 */
	protected static byte[] deriveKeyBytes(String pepper, String secret, int keysize) {
		try {
			// charset for key derivation
			final String charset = "windows-1252";

			Digest2 sha256 = CryptoUtil.selectDigest();
			try {
				byte[] digest = new byte[sha256.getDigestSize()];
				ByteBuffer res;

				// fixed salt
				final byte[] SALT = new byte[] { /* salt placeholder */ };
				sha256.update(ByteBuffer.wrap(SALT));

				// The pepper is lower-cased with Locale.ENGLISH so that the derived key does not
				// depend on the default locale.
				sha256.update(ByteBuffer.wrap(pepper.toLowerCase(Locale.ENGLISH).getBytes(charset)));
				sha256.update(ByteBuffer.wrap(secret.getBytes(charset)));

				// The iteration count and the charset are part of the key; changing either changes
				// every derived key.
				int iterations = 100000;
				res = ByteBuffer.allocate(sha256.getDigestSize());
				sha256.finishBlocks(iterations, res);
				// Switch the buffer from writing to reading before copying the digest out.
				res.flip();

				res.get(digest);

				// take the key from the middle of the digest
				byte[] key = new byte[keysize];
				// keysize must not exceed the digest size, or arraycopy fails with a negative
				// offset.
				assert digest.length >= key.length;
				System.arraycopy(digest, (digest.length - key.length) / 2, key, 0, key.length);
				return key;
			} finally {
				// Release the digest even when hashing throws.
				sha256.dispose();
			}
		} catch (UnsupportedEncodingException e) {
			// Not expected on platforms that provide windows-1252; rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Encrypt the given buffer into the cipher buffer, using the specified
	 * initialization vectors.
	 *
	 * @param plain The buffer to encrypt.
	 * @param cipher The buffer to write the cipher text to.
	 * @param ivs Initialization vectors to use; null means none.
	 */
	@Override
	public void encrypt(ByteBuffer plain, ByteBuffer cipher, int... ivs) {
		// A null ivs array is replaced by an empty one so CryptoUtil never receives null.
		CryptoUtil.process(getKey(), plain, cipher, ivs==null?new int[0]:ivs, true, true);
	}

	/**
	 * Variation on {@link #encrypt(ByteBuffer, ByteBuffer, int[])} that
	 * returns the output buffer.
	 *
	 * @param plain The buffer to encrypt.
	 * @param ivs Initialization vectors to use; null means none.
	 */
	@Override
	public ByteBuffer encryptBuffer(ByteBuffer plain, int... ivs) {
		return CryptoUtil.process(getKey(), plain, ivs==null?new int[0]:ivs, true, true);
	}

	/**
	 * Decrypt the given buffer and return the output buffer.
	 *
	 * @param cipherText The buffer to decrypt.
	 * @param ivs Initialization vectors to use; null means none.
	 */
	@Override
	public ByteBuffer decryptBuffer(ByteBuffer cipherText, int... ivs) {
		return CryptoUtil.process(getKey(), cipherText, ivs==null?new int[0]:ivs, false, true);
	}

	/**
	 * Encrypt the given buffer in raw mode, using the specified
	 * initialization vectors.
	 *
	 * @param plain The buffer to encrypt.
	 * @param cipher The buffer to write the cipher text to.
	 * @param ivs Initialization vectors to use; null means none.
	 */
	@Override
	public void encryptRaw(ByteBuffer plain, ByteBuffer cipher, int... ivs) {
		CryptoUtil.process(getKey(), plain, cipher, ivs==null?new int[0]:ivs, true, false);
	}

	/**
	 * Decrypt the given buffer in raw mode, using the given initialization
	 * vectors.
	 *
	 * @param cipherBuf The buffer to decrypt.
	 * @param out The buffer to write the plain text to.
	 * @param ivg The set of initialization vectors to use; null means none.
	 */
	@Override
	public void decryptRaw(ByteBuffer cipherBuf, ByteBuffer out, int... ivg) {
		CryptoUtil.process(getKey(), cipherBuf, out, ivg==null?new int[0]:ivg, false, false);
	}

	/**
	 * Encrypt the content of one Buffer into another in raw mode, without
	 * initialization vectors.
	 */
	@Override
	public ByteBuffer encryptStream(ByteBuffer plainBuf) {
		// Raw mode with no initialization vectors.
		return CryptoUtil.process(getKey(), plainBuf, new int[0], true, false);
	}

	/**
	 * Decrypt the content of one Buffer into another in raw mode, without
	 * initialization vectors.
	 */
	@Override
	public ByteBuffer decryptStream(ByteBuffer plainBuf) {
		return CryptoUtil.process(getKey(), plainBuf, new int[0], false, false);
	}

	@Override
	public byte getVersion() {
		// Version byte that tells this key type apart from other VersionedKey types.
		return 2;
	}
}
