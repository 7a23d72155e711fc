/*
 * Packet with no fields of its own beyond the base class, identified by type code 5813.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockNotifyPacket extends SerializableException {

	public BlockNotifyPacket(ByteBuffer buf) {
		super(buf);
	}

	@Override
	public short getType() {
		return 5813;
	}

}
