/*
 * Packet with type code 5808 carrying a flag byte and a data center kind.
 */
package app.ui;

public class BlockKindPacket extends SerializableException {
	private byte flags;
	private DataCenter kind;
	
	public BlockKindPacket(java.nio.ByteBuffer buf) {
		super(buf);
	}

	@Override
	protected void skipCustomData(java.nio.ByteBuffer buf, int pos) {
		// The flag byte comes first and the kind after it, matching the write order.
		flags = buf.get();
		kind = DataCenter.fromBytes(buf);
	}

	@Override
	protected void writeCustomData(java.nio.ByteBuffer buf) {
		buf.put(flags);
		kind.toBytes(buf);
	}

	@Override
	public short getType() {
		return 5808;
	}
	
	/**
	 * Typed copy made by the base class's copyWithCause and cast to this class.
	 */
	public BlockKindPacket getSelf() {
		return (BlockKindPacket) super.copyWithCause();
	}

	@Override
	public SerializableException copyWithCause() {
		// Routing the override through getSelf reaches the base implementation, not this method
		// again.
		return this.getSelf();
	}
	
}
