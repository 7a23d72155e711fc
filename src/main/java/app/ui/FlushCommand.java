package app.ui;

import java.nio.ByteBuffer;

public class FlushCommand extends AbstractPayload {
	public FlushCommand() {
	}

	@Override
	public void process(Object target) {
		((FlushListener) target).flush();
	}

	@Override
	public byte getType() {
		// Type tag used to pick this payload on the wire; it must stay unique among payload types.
		return 39;
	}

	/**
	 * Constructor intended for deserialization.
	 * 
	 * @param buffer
	 *            the buffer to read this object from.
	 */
	public FlushCommand(ByteBuffer buffer) {
		// Adds no fields of its own, so reading and writing only cover the base part.
		super(buffer);

		assert (buffer != null);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);

		assert (buffer != null);
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
