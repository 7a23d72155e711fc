package app.ui;

import java.nio.ByteBuffer;

/**
 * Serializable message that starts with its type byte.
 */
public class BaseMessage3 implements ByteSerializable {

	public BaseMessage3() {
	}

	/**
	 * Reads the message from the byte buffer, starting with its type byte.
	 */
	public BaseMessage3(ByteBuffer in) {
		assert in != null;
		byte type = in.get();
		checkType(type);
	}

	/**
	 * Asserts that the read type equals the type of this class.
	 */
	protected void checkType(byte type) {
		assert type == getType() : "Found " + type + ", expected: " + getType();
	}

	/**
	 * Type byte of the message; subclasses override it.
	 */
	public byte getType() {
		return 0;
	}

	public static byte peekType( ByteBuffer buff ) {
		return buff.get( buff.position() );
	}

	@Override
	public void toBytes(ByteBuffer out) {
		assert out != null;
		byte type = getType();
		out.put(type);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (type " + getType() + ")\n";
	}
}
