/*
 * Access provider with no signer; it ignores the buffer it is built from and serializes as the
 * single byte 1.
 */
package app.ui;

import java.nio.ByteBuffer;

public class EmptySignedBlob extends AccessProvider {
	
	EmptySignedBlob(ByteBuffer buffer) {
		super(null);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
	}

}
