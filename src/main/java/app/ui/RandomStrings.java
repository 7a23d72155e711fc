package app.ui;

import java.security.SecureRandom;

/**
 * Random strings of letters and digits, such as invitation tokens.
 */
public final class RandomStrings {
	private static final char[] CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789".toCharArray();
	private static final SecureRandom random = new SecureRandom();

	private RandomStrings() {
	}

	public static String generate(int length) {
		char[] result = new char[length];
		for (int i = 0; i < length; i++) {
			result[i] = CHARS[random.nextInt(CHARS.length)];
		}
		return new String(result);
	}
}
