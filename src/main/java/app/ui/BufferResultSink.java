/*
 * Adapts the owner's computeFlags to a ByteSerializable callback and returns its int result
 * through slot 0 of a caller-supplied array.
 */
package app.ui;

import java.nio.ByteBuffer;

class BufferResultSink implements ByteSerializable {

	final EncryptedMessage owner;
	final int[] result;
	final ByteBuffer buffer;

	BufferResultSink(EncryptedMessage owner, final int[] result,
			final ByteBuffer data) {
		this.owner = owner;
		this.result = result;
		this.buffer = data;
	}

	@Override
	public void toBytes(final ByteBuffer output) {
		result[0] = owner.computeFlags(buffer, output);
	}
}
