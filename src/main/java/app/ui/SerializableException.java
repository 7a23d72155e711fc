package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Exception that travels as a typed message. The layout is the type code, the message text, then
 * the length of the subclass data followed by that data.
 */
public class SerializableException extends RuntimeException implements TypedMessage, Cloneable {

	/**
	 * Turns a type code into an empty instance to read into; registries chain themselves to it.
	 */
	public static final MessageTypeChain DESERIALIZER = new ExtendedTypeRegistry();

	private String message;

	public SerializableException() {
	}

	public SerializableException(String message) {
		super(message);
		this.message = message;
	}

	/**
	 * A null cause leaves the cause unset, so initCause can still be called later.
	 */
	public SerializableException(String message, Throwable cause) {
		this(message);
		if (cause != null)
			initCause(cause);
	}

	public SerializableException(Throwable cause) {
		this(cause == null ? null : cause.toString(), cause);
	}

	public SerializableException(ByteBuffer in) {
		readPayload(in);
	}

	public static SerializableException deserialize(ByteBuffer in) {
		return DESERIALIZER.decode(in);
	}

	/**
	 * Carries the message of an I/O failure, which stays attached as the local cause.
	 */
	public static SerializableException wrap(IOException e) {
		return new SerializableException(e.getMessage(), e);
	}

	/**
	 * -1 is the code of this base class.
	 */
	@Override
	public short getType() {
		return -1;
	}

	@Override
	public String getMessage() {
		return message;
	}

	/**
	 * Reads from the type field on. The buffer is left just after the subclass data, whatever
	 * part of it skipCustomData consumed.
	 */
	@Override
	public void readPayload(ByteBuffer in) {
		in.getShort();
		message = BufferCodec.readString(in);
		int size = in.getInt();
		int end = in.position() + size;
		skipCustomData(in, size);
		in.position(end);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		out.putShort(getType());
		BufferCodec.putString(message, out);
		int sizePos = out.position();
		out.putInt(0);
		writeCustomData(out);
		out.putInt(sizePos, out.position() - sizePos - 4);
	}

	/**
	 * Reads the subclass data; size is its length in bytes. Data this class does not know is
	 * skipped.
	 */
	protected void skipCustomData(ByteBuffer in, int size) {
		in.position(in.position() + size);
	}

	protected void writeCustomData(ByteBuffer out) {
	}

	/**
	 * Returns a copy of the same class with the stack trace of the calling thread. When this
	 * exception has no cause, this exception becomes the cause of the copy.
	 */
	public SerializableException copyWithCause() {
		try {
			SerializableException copy = (SerializableException) clone();
			copy.fillInStackTrace();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
