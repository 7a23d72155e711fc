package app.ui;

import java.util.Base64;

/**
 * Encodes binary ids for use in URL paths (URL-safe base64 without padding).
 */
public final class ByteEncoder {

	private ByteEncoder() {
	}

	public static String encode(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
