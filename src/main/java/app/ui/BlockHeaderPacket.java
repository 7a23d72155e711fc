/*
 * Packet with type code 5800 that can carry a sender key and a data id ahead of the base class's
 * custom data.
 */
package app.ui;

import java.nio.ByteBuffer;

public class BlockHeaderPacket extends SerializableException {
	private DataId header ;
	private BlockServerId senderKey;
	
	public BlockHeaderPacket(ByteBuffer buf) {
		super(buf);
	}

	@Override
	protected void writeCustomData(ByteBuffer buf) {
		// Both fields are written only when both are set; otherwise only the base data goes out.
		if (senderKey != null && header != null) {
			senderKey.toBytes(buf);
			header.toBytes(buf);
		}
		super.writeCustomData(buf);
	}
	
	@Override
	protected void skipCustomData(ByteBuffer buf, int pos) {
		// The two fields are read only when pos is positive. Pos is lowered by 8 before the base
		// class sees it.
		if (pos > 0) {
			senderKey = BlockServerId.fromBuffer(buf);
			header = DataId.read(buf);
			pos -= 8;
		}
		super.skipCustomData(buf, pos);
	}

	@Override
	public short getType() {
		return 5800;
	}
}
