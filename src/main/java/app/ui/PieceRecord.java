/*
 * Message keyed by an optional piece hash. It partitions on that hash and writes it after the base
 * fields, behind a 0/1 presence byte. It receives a boolean through setEnabled, which replaces any
 * stored BooleanRecord.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A message that carries a piece hash and sets a BooleanRecord on demand.
 */
public class PieceRecord extends AbstractPieceMessage implements FlagAware {

	private PieceHash pieceId;
	private BooleanRecord booleanRecord;

	public PieceRecord(PieceHash record) {
		this.pieceId = record;
	}

	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		// Legacy payloads in this buffer are decoded as a BooleanRecord.
		return new BooleanRecord(buffer);
	}

	@Override
	public SerializableException readDestination(final ByteBuffer buffer) {
		return super.readDestination(buffer);
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public final boolean hasFixedPartition() {
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		booleanRecord = new BooleanRecord(enabled);
	}

	@Override
	public PartitioningKey getPartitioningKey() {
		// pieceId can be null here, because the constructor takes any value and toBytes handles
		// the null case.
		return new PartitioningKey(pieceId);
	}
	
	@Override
	public void toBytes(final ByteBuffer dest) {
		super.toBytes(dest);
		assert(dest != null);
		if (pieceId == null) {
			// Presence byte 0 means no hash bytes follow.
			dest.put((byte) 0);
		} else {
			dest.put((byte) 1);
			pieceId.toBytes(dest);
		}
	}

	/** Reads the layout toBytes writes, from the type byte on. */
	public static PieceRecord read(ByteBuffer in) {
		in.get();
		return new PieceRecord(MetaReply.readOptional(in, PieceHash::read));
	}

	public PieceHash getPieceId() {
		return pieceId;
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tpieceid1: " + pieceId + "\n";
		return result;
	}

}
