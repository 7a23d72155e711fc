/*
 * Reads packets from a socket in stages: one byte, then the rest of the 17-byte header, then a
 * payload of the length the header gives. Each stage sizes the buffer's limit to exactly the bytes
 * it still needs, so a stage completes when the buffer has no room left. Marker bytes -3 and -0x14
 * are skipped. A finished payload is checked against the header, decrypted when flagged, and
 * handed to the listener before the state resets.
 */
package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

/**
 * Reads packets from a socket: a marker byte, the 17 byte header and the payload,
 * and passes them to the listener.
 */
public class PacketReader {

	private ByteBuffer buffer;

	private boolean expectingHeader;

	private PacketHeader header;

	private VersionedKey decoder = null;

	private PacketListener handler;

	private long lastActivityTime;

	private int expectedSize;
	
	public PacketReader( PacketListener handler ) {
		buffer = ByteBuffer.allocate( 100 );
		this.handler = handler;
		this.lastActivityTime = Clock.milliTime();
		resizeBuffer(1);
		expectingHeader = true;
	}
	
	private static long totalBytesRead = 0;
	
	private static long readThreshold = 100;
	
	private static TrafficListener listener;

	public static void setListener(TrafficListener listener) {
		PacketReader.listener = listener;
	}

	public boolean isWaitingForData() {
		return handler.isReady();
	}

	/**
	 * Reads at most max bytes, and tells the request whose reply is coming how far it came.
	 */
	public int read( SocketChannel channel, int max ) throws IOException {
		int bytesRead = 0;
		if ( buffer.hasRemaining() ) {
			int limit = buffer.limit();
			// Caps this read at max bytes by lowering the limit only for the call; the long cast
			// keeps position plus max from overflowing.
			buffer.limit( (int) Math.min( limit, (long) buffer.position() + max ) );
			bytesRead = channel.read( buffer );
			buffer.limit( limit );
			if ( bytesRead == -1 )
				throw new IOException("Got EOF from "+
						channel.socket().toString() + ", buf: " + BufferCodec.describeBuffer( buffer, 100 ));
			if ( bytesRead > 0 ) {
				lastActivityTime = Clock.milliTime();
				// Progress is reported only in the payload stage, as the payload bytes received so
				// far.
				if ( header != null )
					handler.handleProgress( header, buffer.position() );
			}
			recordBytesRead( bytesRead );
		}
		processBuffer(channel);
		return bytesRead;
	}

	private void processBuffer(SocketChannel channel) throws ChecksumException {
		// A full buffer that is still short of expectedSize means the payload outgrew its
		// allocation, so the buffer grows and waits for further reads.
		if ( ! buffer.hasRemaining() && buffer.position() < expectedSize ) {
			growBuffer();	// more data of the current packet is expected
			return;
		}
		if ( ! buffer.hasRemaining() ) {
			buffer.flip();
			if ( expectingHeader ) {
				byte firstByte = buffer.get();
				if ( firstByte == -3 || firstByte == -0x14 ) {
					resizeBuffer(1);	// single marker byte, no packet follows
				} else {
					expectingHeader = false;
					resizeBuffer( 17 );	// 17 sized header
					buffer.put( firstByte );	// place the first read byte back to the buffer
				}
			} else {
				if ( header == null ) {
					header = new PacketHeader( buffer );
					// A zero length completes the payload stage on the next read call, because a
					// buffer with limit 0 has no remaining room and the channel is not read.
					resizeBuffer( header.getLength() );	// size of next packet
				} else {
					header.verifyChecksum( buffer );
					ByteBuffer buffer;
					// The encrypted flag, exposed as isCompressed, selects decryption with the
					// decoder from setDecoder and the header's sequence number.
					if ( header.isCompressed() )
						buffer = decoder.decryptBuffer(this.buffer, new int[] { header.getSequenceNumber() } );
					else
						buffer = this.buffer;
					handler.handlePacket( header, buffer, channel.socket().getRemoteSocketAddress() );
					resizeBuffer(1);
					header = null;
					expectingHeader = true;
				}
			}
		}
	}

	private void resizeBuffer( int size ) {
		expectedSize = size;
		if ( buffer.capacity() < size ) {
			// For example, a 100-byte buffer asked for 5000 bytes becomes 200 bytes, and
			// growBuffer doubles it as the payload fills it.
			buffer = ByteBuffer.allocate( Math.min( size, Math.max( buffer.capacity() * 2, 100 ) ) );
		} else {
			buffer.clear();
			buffer.limit( size );
		}
	}
	private void growBuffer() {
		// Doubles the capacity but never past expectedSize, and keeps the bytes read so far; the
		// long multiply avoids int overflow.
		int newSize = (int) Math.min( expectedSize, buffer.capacity() * 2L );
		ByteBuffer larger = ByteBuffer.allocate( newSize );
		buffer.flip();
		larger.put( buffer );
		buffer = larger;
	}

	private void recordBytesRead( int bytesRead ) {
		totalBytesRead += bytesRead;
		if ( listener != null ) {
			listener.onBytesRead( bytesRead );
		}

		if ( totalBytesRead > readThreshold ) {
			readThreshold *= 2;
		}
	}
	/**
	 * Sets the key used to decode encrypted packets.
	 */
	public void setDecoder(VersionedKey decoder) {
		assert this.decoder == null || this.decoder.equals( decoder );
		this.decoder = decoder;
	}

	public long timeSinceLastActivity( long now ) {
		return now - lastActivityTime;
	}

	@Override
	public String toString() {
		return (isWaitingForData() ? "waiting for data" : "happy") + " and got some " + timeSinceLastActivity( Clock.milliTime() ) + "ms ago";
	}
}
