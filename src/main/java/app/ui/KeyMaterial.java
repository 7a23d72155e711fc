package app.ui;

import org.bouncycastle.crypto.params.KeyParameter;

/**
 * A symmetric key's raw bytes, given to a cipher as its parameters.
 */
public class KeyMaterial extends KeyParameter implements CipherParams {

	public KeyMaterial(byte[] bytes) {
		super(bytes);
	}

	public byte[] getBytes() {
		return getKey();
	}
}
