package app.ui;

import java.nio.ByteBuffer;

/**
 * Exception that can be read from a byte buffer.
 */
public class TypedMessage2 extends SerializableException {

	/**
	 * Creates an exception by deserializing from the given buffer.
	 * 
	 * @param buffer the buffer
	 */
	public TypedMessage2(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * Returns the type 5805.
	 * 
	 * @return 5805
	 */
	@Override
	public short getType() {
		// The type code identifies this exception kind when it is serialized.
		return (short) 5805;
	}
	
}
