package app.ui;

import java.nio.ByteBuffer;

/**
 * A piece with the hashes of its erasure blocks, the blocks after the first 32. An erasure hash
 * not known yet is null, and is written as ERASURE_MARKER.
 */
public class PieceDescriptor {
	public static final ShortHash ERASURE_MARKER = new ShortHash(ByteBuffer.wrap(new byte[10]));

	private final Piece piece;
	private final ShortHash[] erasures;

	public PieceDescriptor(Piece piece) {
		this(piece, new ShortHash[0]);
	}

	public PieceDescriptor(Piece piece, ShortHash[] erasures) {
		this.piece = piece;
		this.erasures = erasures;
	}

	public Piece getPiece() {
		return piece;
	}

	public ShortHash[] getErasures() {
		return erasures;
	}

	/** Reads the layout toBytes writes; an erasure hash written as ERASURE_MARKER is read as null. */
	public static PieceDescriptor read(ByteBuffer buffer) {
		ShortHash[] hashes = new ShortHash[WireCodec.readLength(buffer)];
		for (int i = 0; i < hashes.length; i++)
			hashes[i] = ShortHash.read(buffer);
		ShortHash[] erasures = new ShortHash[WireCodec.readLength(buffer)];
		for (int i = 0; i < erasures.length; i++) {
			ShortHash erasure = ShortHash.read(buffer);
			erasures[i] = erasure.equals(ERASURE_MARKER) ? null : erasure;
		}
		return new PieceDescriptor(new Piece(hashes), erasures);
	}

	public void toBytes(ByteBuffer buffer) {
		ShortHash[] hashes = piece.getHashes();
		WireCodec.writeLength(hashes.length, buffer);
		for (ShortHash hash : hashes)
			hash.toBytes(buffer);
		WireCodec.writeLength(erasures.length, buffer);
		for (ShortHash erasure : erasures)
			(erasure == null ? ERASURE_MARKER : erasure).toBytes(buffer);
	}
}
