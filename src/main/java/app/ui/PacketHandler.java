/*
 * Receives ByteBlob packets, adding handlePacket to the ByteSink contract.
 */
package app.ui;

public interface PacketHandler extends ByteSink {

		void handlePacket(ByteBlob blob);

}
