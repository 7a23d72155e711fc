/*
 * A password with three sources: random generation from letters and digits, parsing with a minimum
 * length of four and an optional character check, or decoding from a buffer. It is serialized as
 * marker byte 1 followed by the WireCodec string, and getCodec builds its DerivedKeyCipher once,
 * on first call.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Random;

public class Password2 {
	private final String password;
	private VersionedKey codec;

	public Password2() {
		this(12);
	}

	public Password2(int len) {
		assert len >= 4;
		int i = 0;
		final char[] buff = new char[len];
		Random r = new SecureRandom();
		while (i < len) {
			// Draws from 0 to 127 and rejects anything that is not a letter or digit, so the
			// length comes out exact at the cost of some retries.
			char c = (char) r.nextInt(128);
			if (Character.isLetterOrDigit(c)) {
				buff[i++] = c;
			}
		}
		this.password = new String(buff);
	}

	public Password2(String in, boolean checkCharacters) throws CharCodeException {
		// Input that is too short fails before any character is checked, through the no-argument
		// CharCodeException.
		if (in.length() < 4) {
			throw new CharCodeException();
		}
		if (checkCharacters)
			for (char ch : in.toCharArray()) {
				if (!Character.isLetterOrDigit(ch)) {
					throw new CharCodeException(ch);
				}
			}
		password = in;
	}

	public Password2(ByteBuffer buff) {
		int sig = buff.get();
		assert sig == 1;
		password = WireCodec.readString(buff);
	}

	public String getPassword() {
		return password;
	}

	public synchronized VersionedKey getCodec() {
		// Synchronized so that concurrent callers share one codec per password.
		if (codec == null) {
			codec = new DerivedKeyCipher(password);
		}
		return codec;
	}

	@Override
	public int hashCode() {
		return password.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && password.equals(((Password2) o).password);
	}

	@Override
	public String toString() {
		return password;
	}

	public ByteBuffer toByteBuffer() {
		// Allows two bytes per char plus five; the flip leaves the buffer ready to read from the
		// marker byte.
		ByteBuffer buff = ByteBuffer.allocate(password.length() * 2 + 5);
		toBytes(buff);
		buff.flip();
		return buff;
	}

	public static Password2 fromBytes(ByteBuffer buff) {
		return new Password2(buff);
	}

	public void toBytes(ByteBuffer buff) {
		buff.put((byte) 1);
		WireCodec.writeString(password, buff);
	}
}
