/*
 * DerivedKeyCipher variant whose public constructor builds a 32-byte key from username and
 * password with CryptoUtil.deriveKey, passing 4096 as its count argument. It reports version 3 and
 * a byte length of 32.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * 256 bit version of {@link DerivedKeyCipher}
 */
public class StrongKeyCipher extends DerivedKeyCipher {
	public StrongKeyCipher() {
		super();
	}

	protected StrongKeyCipher(ByteBuffer buf) {
		super(buf);
	}

	protected StrongKeyCipher(ByteBuffer buf, byte version) {
		super(buf, version);
	}

	protected StrongKeyCipher(byte[] key) {
		super(key);
	}

	public StrongKeyCipher(String username, String password) {
		super(CryptoUtil.deriveKey(username, password, 4096, 32));
	}

	@Override
	public byte getVersion() {
		return 3;
	}

	@Override
	public int getByteLength() {
		return 32;
	}
}
