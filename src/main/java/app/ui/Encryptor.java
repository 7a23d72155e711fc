package app.ui;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.lucene.store.transform.StoreDataTransformer;

/**
 * Encrypts the files of a search index with AES in counter mode. The key is derived from the
 * password with PBKDF2, salted with the index name; each file starts with its own random
 * counter block, so any position of a file can be written or read on its own.
 */
public class Encryptor implements StoreDataTransformer {

	private static final int BLOCK = 16;
	private static final SecureRandom random = new SecureRandom();

	private final SecretKeySpec key;

	public Encryptor(String salt, String password) {
		try {
			SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 128);
			this.key = new SecretKeySpec(factory.generateSecret(spec).getEncoded(), "AES");
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("no AES key derivation", e);
		}
	}

	@Override
	public int getHeaderLength() {
		return BLOCK;
	}

	@Override
	public void initHeader(byte[] header) {
		random.nextBytes(header);
	}

	/**
	 * XORs the data with the key stream at its position; applied twice it gives the data back.
	 */
	@Override
	public void transform(byte[] header, long position, byte[] data, int offset, int length) {
		if (length == 0) {
			return;
		}
		long firstBlock = position / BLOCK;
		int skip = (int) (position % BLOCK);
		int blocks = (skip + length + BLOCK - 1) / BLOCK;
		byte[] counters = new byte[blocks * BLOCK];
		for (int i = 0; i < blocks; i++) {
			setCounter(header, firstBlock + i, counters, i * BLOCK);
		}
		byte[] keyStream;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			keyStream = cipher.doFinal(counters);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("AES not available", e);
		}
		for (int i = 0; i < length; i++) {
			data[offset + i] ^= keyStream[skip + i];
		}
	}

	/** The counter block: the file's initial block plus the block number, big-endian. */
	private static void setCounter(byte[] initial, long blockNumber, byte[] out, int outOffset) {
		int carry = 0;
		for (int i = BLOCK - 1; i >= 0; i--) {
			int add = i >= BLOCK - 8 ? (int) ((blockNumber >>> (8 * (BLOCK - 1 - i))) & 0xFF) : 0;
			int sum = (initial[i] & 0xFF) + add + carry;
			out[outOffset + i] = (byte) sum;
			carry = sum >>> 8;
		}
	}
}
