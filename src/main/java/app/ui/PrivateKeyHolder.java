/*
 * Holds a private key built once, in the static initializer, from a hex string embedded in the
 * class.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Calculate late.
 */
class PrivateKeyHolder {
	
	static final PrivateKey key;
	
	static {
		
		key = new PrivateKey(ByteBuffer.wrap(
				BufferCodec.fromHexString("PRIVATE_KEY_HEX_PLACEHOLDER")));
	}

}
