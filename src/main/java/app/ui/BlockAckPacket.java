/*
 * Packet with no fields of its own beyond the base class, identified by type code 5803.
 */
package app.ui;

public class BlockAckPacket extends SerializableException {

	public BlockAckPacket(java.nio.ByteBuffer buf) {
		super(buf);
	}
	
	@Override
	public short getType() {
		return 5803;
	}
	
}
