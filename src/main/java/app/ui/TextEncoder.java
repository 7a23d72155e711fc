package app.ui;

import java.util.Base64;

/**
 * Turns binary ids into text that can stand in links and file names: URL-safe Base64 without
 * padding.
 */
public final class TextEncoder {

	private TextEncoder() {
	}

	public static String encode(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
