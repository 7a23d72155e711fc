/*
 * Hashes a string by lower-casing it with a fixed locale and appending a constant suffix. It then
 * takes the SHA-256 digest of the UTF-8 bytes and encodes each byte as two characters from a
 * custom alphabet. Only the first 20 characters are returned, covering the first ten digest bytes.
 */
package app.ui;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {

	private static final char[] digits = new char[]{
		'A', '3', '4', 'B', '5', '6', 'C', 'F',
		'G', 'H', 'J', 'K',
		'7', 'M', 'N', 'P',
		'Q', 'E', 'T', 'X', 'Z'
	};

	public static String hash(String string) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] rawBytes = (string.toLowerCase(LocaleConstants.DEFAULT) + "SALT_PLACEHOLDER").getBytes("UTF-8");
			byte[] result = md.digest(rawBytes);
			String encoded = encode(result);
			return encoded.substring(0, 20);
		} catch (NoSuchAlgorithmException e) {
			throw new LinkedRuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new Error(e);
		}
	}

	private static String encode(byte[] in) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < in.length; i++) {
			byte b = in[i];
			// The high and low nibble of each byte index the alphabet, so only its first sixteen
			// entries are ever used.
			out.append(digits[(b & 0xf0) >> 4]).append(digits[b & 0x0f]);
		
		}
		return out.toString();
	}

}
