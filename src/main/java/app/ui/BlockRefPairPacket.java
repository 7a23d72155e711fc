/*
 * Packet with type code 5811 carrying two item locators.
 */
package app.ui;

public class BlockRefPairPacket extends SerializableException {
	private ItemLocator firstRef, secondRef;

	public BlockRefPairPacket(java.nio.ByteBuffer buf) {
		super(buf);
	}

	@Override
	public short getType() {
		return 5811;
	}

	@Override
	protected void skipCustomData(java.nio.ByteBuffer buf, int pos) {
		// The locators are read in the same order writeCustomData writes them.
		firstRef = ItemLocator.read(buf);
		secondRef = ItemLocator.read(buf);
	}

	@Override
	protected void writeCustomData(java.nio.ByteBuffer buf) {
		firstRef.toBytes(buf);
		secondRef.toBytes(buf);
	}
}
