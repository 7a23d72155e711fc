package app.ui;

import java.nio.ByteBuffer;

/**
 * Where the blocks of a piece are stored: the piece's hash and, by block number, the data id of
 * the block server that holds the block. It is handed back with the piece requests.
 */
public class PieceTable {
	private final PieceHash pieceHash;
	private final DataId[] locations;

	public PieceTable(PieceHash pieceHash, DataId[] locations) {
		this.pieceHash = pieceHash;
		this.locations = locations;
	}

	public PieceHash getPieceHash() {
		return pieceHash;
	}

	public static PieceTable read(ByteBuffer buffer) {
		PieceHash pieceHash = PieceHash.read(buffer);
		DataId[] locations = new DataId[WireCodec.readLength(buffer)];
		for (int i = 0; i < locations.length; i++)
			locations[i] = DataId.read(buffer);
		return new PieceTable(pieceHash, locations);
	}

	public void toBytes(ByteBuffer buffer) {
		pieceHash.toBytes(buffer);
		WireCodec.writeLength(locations.length, buffer);
		for (DataId location : locations)
			location.toBytes(buffer);
	}
}
