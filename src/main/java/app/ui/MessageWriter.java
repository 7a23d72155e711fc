package app.ui;

import java.nio.ByteBuffer;

/** Make TypedMessage self-serializing by adding a reference to the serializer. */
class MessageWriter implements ByteSerializable {
	final MessageSerializer serializer;
	final TypedMessage message;

	MessageWriter(MessageSerializer serializer, TypedMessage message) {
		this.serializer = serializer;
		this.message = message;
	}

	@Override public void toBytes(ByteBuffer buf) {
		// Delegates to the serializer so that the type check in writeTo applies.
		serializer.writeTo(message, buf);
	}
}
