/*
 * Base for messages with an optional LongId reference. Version 0 data carries no reference; any
 * later version reads eight bytes. The reference is written only when it is set.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class OptionalRefMessage extends SerializableException {

	private LongId ref;

	@Override
	protected void skipCustomData(final ByteBuffer buffer, final int version) {
		if (version == 0) {
			ref = null;
		}
		else {
			ref = LongId.read(buffer);
		}
	}

	@Override
	protected void writeCustomData(final ByteBuffer buffer) {
		// something we must write?
		if (ref != null) {
			ref.toBytes(buffer);
		}
	}
}
