package app.ui;

import java.nio.ByteBuffer;

public class MessageSerializer implements Codec {

	private AdaptiveBufferWriter buffers = new AdaptiveBufferWriter(4096);

	/** Serialize using given buffer. */
	public void writeTo(Object o, ByteBuffer buffer) {
		// remember the start position to verify the written type
		int pos = buffer.position();
		
		TypedMessage msg = (TypedMessage) o;
		msg.toBytes(buffer);
		
		// The first short each message writes must be its type, because readMessage relies on
		// that.
		assert buffer.getShort(pos) == msg.getType();
	}

	public TypedMessage readMessage(ByteBuffer buf) {
		// Peeks at the type without moving the position, so readPayload still sees the type field.
		short type = buf.getShort(buf.position());
		TypedMessage msg = RecordFactory.createRecord(type);
		msg.readPayload(buf);
		return msg;
	}

	/** Deserialize typed messages from the given bytes. */
	public TypedMessage fromBytes(byte[] bytes) {
		// A null input gives a null result.
		return bytes == null ? null : readMessage(ByteBuffer.wrap(bytes));
	}

	/** Deserialize typed messages from the given bytes. */
	public TypedMessage fromBytesRange(byte[] bytes, int offset, int length) {
		return bytes == null ? null : readMessage(ByteBuffer.wrap(bytes, offset, length));
	}

	/** Serialize this message to the given array */
	public byte[] toBytes(TypedMessage o) {
		ByteBuffer buf = toBuffer(o);
		byte[] res = new byte[buf.remaining()];
		// Copies into an exact-length array because the buffer from AdaptiveBufferWriter may be
		// larger than the message.
		buf.get(res);
		return res;
	}

	/** Serialize this message to a buffer, flipped for reading. */
	public ByteBuffer toBuffer(TypedMessage o) {
		ByteBuffer buf = buffers.toByteBuffer(new MessageWriter(this, o));
		// Flipped so it is ready for reading.
		buf.flip();
		return buf;
	}
	
	/** Inline deserialize from part of the data array. */
	public TypedMessage readAt(byte[] data, int offset) {
		// Reads from offset to the end of the array.
		return fromBytesRange(data, offset, data.length - offset);
	}
	

	/** Inline serialize to a new byte array. */
	public byte[] encode(final TypedMessage msg) {
		return toBytes(msg);
	}

	@Override // from Codec
	public Object decode(byte[] data, int offset) {
		return readAt(data, offset);
	}

	@Override // from Codec
	public byte[] encode(Object o) {
		return encode((TypedMessage) o);
	}
}
