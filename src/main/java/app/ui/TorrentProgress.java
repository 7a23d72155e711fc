package app.ui;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Upload state of one blob: which of its pieces are still to be stored remotely, the progress of
 * the pieces being uploaded and the first error. Guarded by its {@link TorrentStore}.
 */
public class TorrentProgress {

	private static final long PIECE_BYTES = 32L * 131072L;

	private final BlobId torrentId;
	private final Blob blob;
	private final Set<PieceHash> remaining = new HashSet<>();
	private final Map<PieceHash, ChainedProgressTask> running = new HashMap<>();
	private UploadException error;

	TorrentProgress(BlobId torrentId, Blob blob) {
		this.torrentId = torrentId;
		this.blob = blob;
		for (PieceHash piece : blob.getPieces())
			remaining.add(piece);
	}

	public BlobId getTorrentId() {
		return torrentId;
	}

	public long getSize() {
		return blob.getSize();
	}

	/** The bytes the upload is complete at. */
	public long getCompletedBytes() {
		return blob.getSize();
	}

	/** The bytes uploaded so far, counting the running pieces by their progress. */
	public synchronized long getProgress() {
		long done = (blob.getPieceCount() - remaining.size()) * PIECE_BYTES;
		for (ChainedProgressTask task : running.values())
			done += Math.min(100, task.getProgress()) * PIECE_BYTES / 100;
		return Math.min(done, blob.getSize());
	}

	/** Whether every piece is stored remotely; throws the error once one was recorded. */
	public synchronized boolean isComplete() throws UploadException {
		if (error != null)
			throw error;
		return remaining.isEmpty();
	}

	public synchronized IOException firstError() {
		return error;
	}

	synchronized boolean contains(PieceHash piece) {
		return remaining.contains(piece);
	}

	synchronized void startPiece(PieceHash piece, ChainedProgressTask task) {
		if (remaining.contains(piece))
			running.put(piece, task);
	}

	synchronized void pieceStored(PieceHash piece) {
		remaining.remove(piece);
		running.remove(piece);
	}

	synchronized UploadException fail(PieceHash piece, IOException e) {
		running.remove(piece);
		if (error == null)
			error = new UploadException(torrentId, e);
		return error;
	}

	synchronized void clearPieces() {
		running.clear();
	}
}
