package app.ui;

/**
 * A symmetric key's raw bytes, given to a cipher as its parameters.
 */
public class KeyMaterial implements CipherParams {

	private final byte[] bytes;

	public KeyMaterial(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
