package app.ui;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * A class listening for incoming protocol packets.
 */
public interface PacketListener {

	public boolean isReady();
	
	public void handlePacket( PacketHeader header, ByteBuffer buffer, SocketAddress address );

	/** So many bytes of the packet with this header came so far. */
	public void handleProgress( PacketHeader header, int bytes );
	
}
