package app.ui;

import java.nio.ByteBuffer;

/**
 * Base class for processable message payloads.
 *
 */
public abstract class AbstractPayload extends AbstractProcessableMessage {

	/**
	 * Standard constructor for set-up
	 */
	public AbstractPayload() {
	}
	
	/**
	 * Set up message from bytes in input buffer.
	 * 
	 * @param input
	 */
	public AbstractPayload(ByteBuffer input) {
		// The input must be in the layout that the superclass reads.
		super(input);
	}
	
	/**
	 * Writes the message to the given buffer.
	 */
	public void toBytes(ByteBuffer output) {
		// Adds no fields, so the output equals the superclass output.
		super.toBytes(output);
	}
}
