/*
 * Adapts HashKey to the Codec interface: decode builds a HashKey from the array at an offset, and
 * encode returns the key's bytes.
 */
package app.ui;

public class BlobSerializer implements Codec {

	public HashKey readBlob(byte[] key, int offset) {
		return new HashKey(key, offset);
	}

	public byte[] writeBlob(HashKey key) {
		return key.getKeyBytes();
	}

	@Override // from Codec
	public Object decode(byte[] data, int offset) {
		return readBlob(data, offset);
	}

	@Override // from Codec
	public byte[] encode(Object o) {
		return writeBlob((HashKey) o);
	}
}
