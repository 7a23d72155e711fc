/*
 * Message identified by a short type that writes itself and reads its payload from buffers.
 */
package app.ui;

import java.nio.ByteBuffer;

public interface TypedMessage {
	void toBytes(ByteBuffer out);
	void readPayload(ByteBuffer in);
	short getType();
}
