/*
 * Packet with no fields of its own beyond the base class, identified by type code 5812.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockCancelPacket extends SerializableException {

	public BlockCancelPacket(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public short getType() {
		return 5812;
	}

}
