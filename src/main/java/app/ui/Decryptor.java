package app.ui;

import org.apache.lucene.store.transform.ReadDataTransformer;

/**
 * Decrypts the files of a search index written through an {@link Encryptor} with the same index
 * name and password. In counter mode, decrypting is the same operation as encrypting.
 */
public class Decryptor implements ReadDataTransformer {

	private final Encryptor keyStream;

	public Decryptor(String salt, String password) {
		this.keyStream = new Encryptor(salt, password);
	}

	@Override
	public int getHeaderLength() {
		return keyStream.getHeaderLength();
	}

	@Override
	public void transform(byte[] header, long position, byte[] data, int offset, int length) {
		keyStream.transform(header, position, data, offset, length);
	}
}
