package app.ui;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public class AdaptiveBufferWriter {

	protected int bufferSize;

	public AdaptiveBufferWriter() {
		this( 1024 );
	}

	public AdaptiveBufferWriter(int bufferSize) {
		this.bufferSize = bufferSize;
	}

	protected int nextBufferSize( int indexs, ByteSerializable message ) {
		return Math.max( bufferSize*2, 100 );
	}
	protected void adjustBufferSize( int index, ByteSerializable message, int oldBufferSize, int usedBufferSize ) {
		bufferSize = (bufferSize * 3 + usedBufferSize) / 4;
	}

	public ByteBuffer toByteBuffer( ByteSerializable message ) {
		return toByteBuffer( message, null );
	}

	public ByteBuffer toByteBuffer( ByteSerializable message, ByteBuffer buffer ) {
		return toByteBuffer( -1, message, buffer );
	}

	/**
	 * Serializes the message into a newly allocated buffer, doubling its size until the message fits.
	 * When a buffer is given and the message would not fit into it, the BufferOverflowException is rethrown.
	 */
	public ByteBuffer toByteBuffer( int index, ByteSerializable message, ByteBuffer buffer ) {
		int inc = nextBufferSize(index, message );
		int origPosition = buffer == null ? 0 : buffer.position();
		int space = buffer == null ? 0 : buffer.remaining();
		ByteBuffer pageBuffer = ByteBuffer.allocate( inc );
		boolean increase = true;
		do {
			try {
				message.toBytes( pageBuffer );
				adjustBufferSize( index, message, inc, pageBuffer.position() );
				increase = false;
			} catch( BufferOverflowException e ) {
				if ( buffer == null || buffer.remaining()>=pageBuffer.remaining() && inc <= space ) {
					// grow and retry
					inc *= 2;
					pageBuffer = ByteBuffer.allocate( inc );
					if ( buffer != null )
						buffer.position( origPosition );
				} else {
					throw e;
				}
			}
		} while ( increase );		// Create more space until the message fits.
		return pageBuffer;
	}

}
