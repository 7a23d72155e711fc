/*
 * Serializes a message once into its own buffer, then encrypts those bytes with the key and the
 * stored sequence numbers whenever toBytes runs, so encode must come first.
 */
package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

/**
 * Buffers a serialized message and encodes it with the key
 * when it is written out.
 */
public class EncodedMessageWriter implements ByteSerializable {

	private VersionedKey encoder;

	private ByteBuffer buffer;

	private int[] sequenceNumbers;

	public EncodedMessageWriter(VersionedKey encoder) {
		this.encoder = encoder;
		this.buffer = ByteBuffer.allocate( 500 );
	}

	public void encode( ByteSerializable message, int ... sequenceNumber ) {
		this.sequenceNumbers = sequenceNumber;
		buffer.clear();
		while ( true ) {
			try {
				message.toBytes( buffer );
				buffer.flip();
				break;
			} catch( BufferOverflowException e ) {
				// Overflow restarts the whole message in a buffer three times larger, for example
				// 500 bytes and then 1500.
				buffer = ByteBuffer.allocate( buffer.capacity() * 3 );
			}
		}		
	}

	@Override
	public void toBytes(ByteBuffer out ) {
		encoder.encrypt( buffer.slice(), out, sequenceNumbers);
	}

	public VersionedKey getEncoder() {
		return encoder;
	}
}
