package app.ui;

/**
 * Wrapper object for a progress callback.
 */
class ProgressTask implements Runnable {

	final PieceCallback callback;

	final BlobId blob;

	final TorrentProgress listener;

	final TorrentStore outer;

	/**
	 * Creates a new progress task.
	 * 
	 * @param outer the owning store
	 * @param callback the callback to inform
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	ProgressTask(TorrentStore outer, PieceCallback callback, BlobId blob,
			TorrentProgress listener) {
		this.outer = outer;
		this.callback = callback;
		this.blob = blob;
		this.listener = listener;

	}

	/**
	 * Sends out the current progress to the callback.
	 */
	@Override
	public void run() {

		// Runs the progress callback, typically on another thread than the one creating the task.
		callback.onProgress(blob, listener);

	}

}
