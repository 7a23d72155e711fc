/*
 * Symmetric buffer encryption with two forms: one returns a new output buffer, the other writes
 * into a buffer the caller supplies.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface BufferCipher {

	ByteBuffer encrypt(KeyMaterial symKey, ByteBuffer buff, byte[] iv, boolean encrypt, boolean raw);

	void encrypt(KeyMaterial symKey, ByteBuffer buff, ByteBuffer encBuff, byte[] iv, boolean encrypt, boolean raw);

}
