package app.ui;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Handshake message carrying the session cipher, encrypted with the given public key.
 */
public class HandshakeMessage extends AbstractRoutedMessage {

	private static final byte[] MAGIC_SUFFIX = {
		-28, -21, -4, 110, -1, -88, 114, -4, 38, -97, 100, 102, -76, 14, -100, 123
	};

	/** The message type of the handshake. */
	public static final byte TYPE = -8;

	private ByteBuffer payload;

	public HandshakeMessage( PublicKey identity, VersionedKey cipher, String deviceName ) {
		ByteBuffer buffer = ByteBuffer.allocate( 120 );
		// 18 random bytes in front of the cipher
		byte[] randomData = new byte[18];
		new SecureRandom().nextBytes(randomData);
		buffer.put( randomData );
		assert buffer.position() == 18 ;
		cipher.toBytes( buffer );
		buffer.put( MAGIC_SUFFIX );
		if (deviceName != null) {
			BufferCodec.putChars(deviceName, buffer);
		}
		buffer.flip();
		payload = identity.encryptFrom( buffer );
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		out.put( payload.slice() );
	}

	/**
	 * Reads what toBytes wrote: the type byte and the payload, which the private key of the
	 * identity it was encrypted to opens. Returns the session cipher it carries.
	 */
	public static VersionedKey readCipher( ByteBuffer in, PrivateKey identity ) throws DecryptException {
		in.get();
		ByteBuffer buffer = identity.decrypt( WireCodec.readRemaining( in ) );
		buffer.position( buffer.position() + 18 );
		VersionedKey cipher = VersionedKey.read( buffer );
		byte[] suffix = new byte[MAGIC_SUFFIX.length];
		buffer.get( suffix );
		if ( !WireCodec.equals( suffix, MAGIC_SUFFIX ) ) {
			throw new DecryptException( "Not a handshake" );
		}
		return cipher;
	}

	@Override
	public byte getType() {
		return TYPE;
	}
	
	@Override
	public boolean hasFixedPartition() {
		return false;
	}

	@Override
	public boolean isSequenced() {
		return false;
	}

	@Override
	public byte getPriority() {
		return -1;
	}
	
	/**
	 * Returns no partition
	 */
	@Override
	public PartitioningKey getPartitioningKey() {
		return PartitioningKey.NO_PARTITION;
	}
}
