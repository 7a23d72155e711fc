/*
 * Packet with no fields of its own beyond the base class, identified by type code 5807.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockDataRequestPacket extends SerializableException {

	public BlockDataRequestPacket(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public short getType() {
		return 5807;
	}
	
}
