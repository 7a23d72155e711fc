package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The blobs being uploaded, each with its {@link TorrentProgress}, and the upload token of the
 * cache folder under which the server lists them. Changes are reported to the piece callback on
 * the shared executor.
 */
public class TorrentStore {

	private final File dir;
	private final Map<BlobId, TorrentProgress> torrents = new LinkedHashMap<>();
	private PieceCallback listener;

	public TorrentStore(File dir) {
		this.dir = dir;
	}

	public synchronized void setListener(PieceCallback listener) {
		this.listener = listener;
	}

	public boolean hasFileStore() {
		try {
			new UploadToken(dir, false);
			return true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}
	}

	public UploadToken getFileStore() throws IOException {
		return new UploadToken(dir, true);
	}

	public synchronized boolean isUploading(BlobId blob) {
		return torrents.containsKey(blob);
	}

	public synchronized boolean hasTorrent(ContentKey content) {
		for (BlobId blob : torrents.keySet())
			if (blob.getHash().equals(content))
				return true;
		return false;
	}

	/** Starts tracking the upload of a blob, unless it is tracked already. */
	public synchronized void addTorrent(BlobId blob, Blob pieces) {
		if (torrents.containsKey(blob))
			return;
		TorrentProgress progress = new TorrentProgress(blob, pieces);
		torrents.put(blob, progress);
		fire(new SuccessTask(this, listener, blob, progress));
	}

	/** Tracks a blob listed by the server as still being uploaded. */
	public void storeTree(BlobId blob, Blob pieces) {
		addTorrent(blob, pieces);
	}

	/** A piece is in the cache and queued for upload. */
	public synchronized void markStored(PieceHash piece) {
		onPieceChanged(piece);
	}

	public synchronized void onPieceChanged(PieceHash piece) {
		for (TorrentProgress progress : withPiece(piece))
			fire(new FailureTask2(this, listener, progress.getTorrentId(), progress));
	}

	public synchronized ChainedProgressTask startProgress(PieceHash piece, long max) {
		ChainedProgressTask task = new ChainedProgressTask(this, piece, max);
		for (TorrentProgress progress : withPiece(piece))
			progress.startPiece(piece, task);
		return task;
	}

	/** Progress was made on a piece. */
	public void retryPiece(PieceHash piece) {
		onPieceChanged(piece);
	}

	/** The piece is stored remotely; blobs left with no piece to upload are complete. */
	public synchronized void removePiece(PieceHash piece) {
		for (TorrentProgress progress : withPiece(piece)) {
			progress.pieceStored(piece);
			boolean complete;
			try {
				complete = progress.isComplete();
			} catch (UploadException e) {
				complete = false;
			}
			if (complete) {
				torrents.remove(progress.getTorrentId());
				fire(new ProgressTask(this, listener, progress.getTorrentId(), progress));
			} else {
				fire(new FailureTask2(this, listener, progress.getTorrentId(), progress));
			}
		}
	}

	public synchronized void recordFailure(PieceHash piece, IOException e) {
		for (TorrentProgress progress : withPiece(piece)) {
			UploadException error = progress.fail(piece, e);
			fire(new PartialTask(this, listener, progress.getTorrentId(), progress, error));
		}
	}

	/** Forgets the pieces in progress, as when the upload cache is cleared. */
	public synchronized void clearPieces() {
		for (TorrentProgress progress : torrents.values())
			progress.clearPieces();
	}

	public synchronized void clear() {
		torrents.clear();
	}

	private List<TorrentProgress> withPiece(PieceHash piece) {
		List<TorrentProgress> result = new ArrayList<>();
		for (TorrentProgress progress : torrents.values())
			if (progress.contains(piece))
				result.add(progress);
		return result;
	}

	private void fire(Runnable task) {
		if (listener != null)
			TaskExecutor.SHARED.submit(task);
	}
}
