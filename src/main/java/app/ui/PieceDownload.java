package app.ui;

import java.io.IOException;

/**
 * The download of the blocks of one piece of a blob; each request for a block of the piece is
 * answered from the piece servers and written to the block store.
 */
public class PieceDownload {

	private final PieceHash piece;
	private final HttpBlockDownloader source;
	private final BlockStore storage;
	private final RateLimiter limiter;

	public PieceDownload(PieceHash piece, HttpBlockDownloader source, BlockStore storage, RateLimiter limiter) {
		this.piece = piece;
		this.source = source;
		this.storage = storage;
		this.limiter = limiter;
	}

	public PieceHash getPiece() {
		return piece;
	}

	/**
	 * Loads the block of the request (index is the block's index in the blob) and completes the
	 * request with it, or fails it.
	 */
	public void load(BlockRequest request, int index) {
		if (request.isCancelled()) {
			return;
		}
		try {
			Thread.sleep(limiter.nextDelay());
			Block block = source.downloadBlock(index);
			limiter.advance(block.getRawData().length);
			storage.write(new BlockKey(piece, request.getBlockNumber()), block, false);
			request.completeWith(block);
		} catch (IOException e) {
			request.setFailure(e);
			request.fail(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			request.fail((IOException) new IOException("interrupted").initCause(e));
		}
	}
}
