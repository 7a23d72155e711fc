/*
 * Holds a password encrypted under a VersionedKey, along with its wire form: marker byte 1, a
 * short length, then the ciphertext.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EncryptedBlob {
	private final byte[] data;

	public EncryptedBlob(VersionedKey codec, Password2 pass) {
		ByteBuffer buffer = codec.encryptBuffer(pass.toByteBuffer(), new int[]{0});
		if (buffer.hasArray())
			data = buffer.array();
		else {
			data = new byte[buffer.remaining()];
			buffer.get(data);
		}
		// The length has to fit in the signed short that toBytes writes.
		assert data.length < 0x7FFF;
	}

	public EncryptedBlob(ByteBuffer buff) {
		int sig = buff.get();
		assert sig == 1;
		int len = buff.getShort();
		data = new byte[len];
		buff.get(data);
	}

	public Password2 unwrap(VersionedKey codec) {
		// Decrypts with the same single-int {0} argument that was used when encrypting.
		return Password2.fromBytes(codec.decryptBuffer(ByteBuffer.wrap(data), new int[]{0}));
	}

	public static EncryptedBlob read(ByteBuffer buff) {
		return new EncryptedBlob(buff);
	}

	public void toBytes(ByteBuffer buff) {
		buff.put((byte) 1);
		buff.putShort((short) data.length);
		buff.put(data);
	}

}
