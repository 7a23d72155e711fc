package app.ui;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes queued messages as packets to the socket.
 */
public class PacketWriter {

	private static final Logger log = LoggerFactory.getLogger(PacketWriter.class);

	private ByteBuffer buffer;
	/** The upload whose message ends the buffer and is not all written yet, and that message's length. */
	private SmallUpload carrier;
	private int carriedLength;

	private EncodedMessageWriter headerEncoder;

	private final LinkedList<OutgoingMessage> pendingMessages = new LinkedList<OutgoingMessage>();

	private final MessageQueue lock;

	private long lastWriteTime;

	public PacketWriter( MessageQueue lock ) {
		this.lastWriteTime = Clock.milliTime();
		this.lock = lock;
		buffer = ByteBuffer.allocate( 1400 );
		buffer.flip();
	}
	public boolean hasPendingData() {
		return ! pendingMessages.isEmpty() || buffer.hasRemaining();
	}
	
	/**
	 * Returns true if there is data to write or a keepalive marker is due.
	 */
	public boolean hasWorkPending() {
		return hasPendingData() || isIdle();
	}
	
	public boolean isIdle() {
		return ! buffer.hasRemaining() && Clock.milliTime() - lastWriteTime > 20000;
	}
	
	/**
	 * Fill the buffer with queued messages, or with a marker byte
	 * when nothing was written for a while.
	 */
	private final void fillBuffer() {
		while ( ! buffer.hasRemaining() || buffer.limit() < 1400 ) {
			OutgoingMessage message = pollPending();
			if ( message != null ) {
				writeMessage( message );
			} else if ( isIdle() ) { // keepalive marker
				appendEndMarker();
				break;
			} else {
				break;
			}
		}
	}

	/**
	 * Appends a single marker byte.
	 */
	public void appendEndMarker() {
		assert buffer.remaining() == 0; 
		buffer.compact();
		buffer.put( (byte) -3 );
		buffer.flip();
	}

	private OutgoingMessage pollPending() {
		synchronized( lock ) {
			return pendingMessages.poll();
		}
	}

	private void writeMessage( OutgoingMessage message ) {
		AbstractRoutedMessage request = message.getMessage();
		boolean shouldEncrypt = request.isSequenced();
		if ( shouldEncrypt ) {
			// Let remote side know the used cipher before sending encrypted data
			sendHandshake();
		}
		buffer.compact(); // ready for writing to
		message.markSent();
		int encodePosition = buffer.position();	// Remember header writing position
		// IMPORTANT: the ACTUAL mesage must be written first, otherwise the packet header won't contain the real length!
		{
			ByteSerializable data = wrapEncoding( request, message.getSequenceNumber(), shouldEncrypt );
			writeFrame( data );
		} // IMPORTANT
		{
			boolean response = message.getListener() != null;
			boolean andMore = request.hasMore();
			PacketHeader header = new PacketHeader( request, message.getSequenceNumber(), response, andMore, shouldEncrypt, buffer );
			buffer.position( encodePosition );
			header.toBytes( buffer );
			buffer.position( 0 );
			carrier = message.getListener() instanceof SmallUpload ? (SmallUpload) message.getListener() : null;
			carriedLength = buffer.limit() - encodePosition;
			if (header.getLength() > 1000000000) {
				log.warn( "Large ping encountered, size: " + header.getLength() + ", ping: " + header.getType() );
			}
		}
	}

	private void sendHandshake() {
		if ( headerEncoder == null ) {
			VersionedKey cipher = VersionedKey.createNew();
			headerEncoder = new EncodedMessageWriter( cipher );
		}
		HandshakeMessage handshake = lock.createHandshake( headerEncoder.getEncoder() );
		if ( handshake != null ) {
			writeMessage( new OutgoingMessage(handshake, null) );
		}
	}

	private ByteSerializable wrapEncoding(ByteSerializable request, short seqnum, boolean shouldEncrypt) {
		if ( shouldEncrypt ) {
			assert headerEncoder != null;
			headerEncoder.encode( request, seqnum );
			return headerEncoder;
		} else {
			return request;
		}
	}

	public void enqueue( OutgoingMessage ping ) {
		synchronized ( lock ) {
			pendingMessages.add( ping );
		}
	}

	private void writeFrame( ByteSerializable frame ) {
		int pos = buffer.position();
		while( true ) {
			try {
				if ( buffer.remaining() < 17 )
					buffer = grow( buffer );
				buffer.position( pos + 17 ); // reserve room for header
				frame.toBytes( buffer );
				buffer.limit( buffer.position() );
				buffer.position( pos + 17 );
				break;
			} catch( BufferOverflowException e ) {
				buffer = grow( buffer );
			}
		}
	}

	private ByteBuffer grow( ByteBuffer oldbuffer ) {
		int oldSize = buffer.capacity();
		int newSize = oldSize > 500000 ? oldSize * 2 : oldSize * 4;
		ByteBuffer newBuffer = ByteBuffer.allocate( newSize );
		int oldpos = oldbuffer.position();
		oldbuffer.position(0);
		newBuffer.put( oldbuffer );
		newBuffer.position( oldpos );
		return newBuffer;
	}

	public ByteBuffer getWriteBuffer() {
		fillBuffer();
		return buffer;
	}

	public void onFlush() {
	}

	public void touch() {	// record the time of the last write
		this.lastWriteTime = Clock.milliTime();
	}

	/**
	 * Whether the message going is an upload's while uploads are paused: its bytes wait until
	 * uploads resume.
	 */
	public boolean isHeld() {
		getWriteBuffer();
		return carrier != null && DomainApplication.getQueue().getBackend().getDownloadThrottle().isPausedNow();
	}

	/**
	 * Writes at most max bytes, and tells the upload whose message is going how far it went.
	 */
	public int write(SocketChannel socket, int max) throws IOException {
		ByteBuffer out = getWriteBuffer();
		int limit = out.limit();
		out.limit( (int) Math.min( limit, (long) out.position() + max ) );
		int bytesWritten = socket.write( out );
		out.limit( limit );
		if ( bytesWritten != 0 )
			touch();
		if ( carrier != null ) {
			carrier.carried( carriedLength - Math.min( out.remaining(), carriedLength ), carriedLength );
			if ( ! out.hasRemaining() )
				carrier = null;
		}
		return bytesWritten;
	}
}
