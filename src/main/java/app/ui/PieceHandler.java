package app.ui;

import java.io.IOException;

/**
 * Takes the pieces a content stream is split into: each piece with its hash and its 32 blocks.
 */
public interface PieceHandler {

	void handle(CancellableMonitor monitor, OwnerSlot owner, PieceHash hash, Piece piece, Block[] blocks, long time)
			throws IOException, InterruptedException;
}
