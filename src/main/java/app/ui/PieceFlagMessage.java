/*
 * Routed piece message with wire type 10 carrying a flag byte for one piece, partitioned by the
 * piece hash. toBytes writes the base fields, the raw flag byte, then an optional piece hash. The
 * static read parses the same sequence after skipping one byte. Its legacy form is a
 * PieceBytesMessage, which consume builds from a received payload.
 */
package app.ui;

import java.nio.ByteBuffer;

public class PieceFlagMessage extends AbstractPieceMessage implements ByteConsumer {
	
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buf) {
		return new PieceBytesMessage(buf);
	}

	@Override
	public SerializableException readDestination(ByteBuffer buf) {
		return super.readDestination(buf);
	}
	
	/**
	 * Set only by consume and not written by toBytes.
	 */
	private PieceBytesMessage bytesPayload;
	
	// var (1/2)
	private byte flags;
	
	// var (2/2)
	private PieceHash pieceId;
	
	public PieceFlagMessage(PieceHash pieceId, byte flags) {
		this.pieceId = pieceId;
		this.flags = flags;
	}
	
	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}
	
	@Override
	public void consume(byte[] payload) {
		this.bytesPayload = new PieceBytesMessage(payload);
	}
	
	@Override
	public PartitioningKey getPartitioningKey() {
		return new PartitioningKey(pieceId);
	}

	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
		assert out != null;

		// fixed size: 1
		BufferCodec.putByte(flags, out);

		// variable size: 1
		if (this.pieceId == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			pieceId.toBytes(out);
		}
		
	}
	
	/** Reads the layout toBytes writes, from the type byte on. */
	public static PieceFlagMessage read(ByteBuffer in) {
		in.get();
		byte flags = in.get();
		// The piece hash comes after the flag on the wire but is the first constructor argument.
		return new PieceFlagMessage(MetaReply.readOptional(in, PieceHash::read), flags);
	}

	public PieceHash getPieceId() {
		return pieceId;
	}

    @Override
    public String toString() {
        String s = super.toString();
        s += "\t\tbyte2: " + flags + "\n";
		s += "\t\tpieceid1: " + pieceId + "\n";
		return s;
    }

}
