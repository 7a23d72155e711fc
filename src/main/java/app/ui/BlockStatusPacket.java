/*
 * Packet with no fields of its own beyond the base class, identified by type code 5801.
 */
package app.ui;

public class BlockStatusPacket extends SerializableException {
	
	public BlockStatusPacket(java.nio.ByteBuffer buf) {
		super(buf);
	}
	
	@Override
	public short getType() {
		return 5801;
	}
	
}
