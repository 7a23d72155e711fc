/*
 * Packet with type code 5802 carrying two short hashes. It can be built directly from both hashes
 * or from a buffer.
 */
package app.ui;

public class BlockHashPairPacket extends SerializableException {
	private ShortHash firstHash, secondHash;
		
	public BlockHashPairPacket(ShortHash first, ShortHash second) {
		this.firstHash = first;
		this.secondHash = second;
	}

	public BlockHashPairPacket(java.nio.ByteBuffer buf) {
		super(buf);
	}

	@Override
	public short getType() {
		return 5802;
	}
	
	@Override
	protected void skipCustomData(java.nio.ByteBuffer buf, int pos) {
		// The hashes are read in the same order writeCustomData writes them; swapping either side
		// would mix up the first and second hash.
		firstHash = new ShortHash(buf);
		secondHash = new ShortHash(buf);
	}
	
	@Override
	protected void writeCustomData(java.nio.ByteBuffer buf) {
		firstHash.toBytes(buf);
		secondHash.toBytes(buf);
	}
	
}
