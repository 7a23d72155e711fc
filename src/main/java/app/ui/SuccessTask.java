package app.ui;

/**
 * Wrapper object for a success callback.
 */
class SuccessTask implements Runnable {

	final PieceCallback callback;

	final BlobId blob;

	final TorrentProgress listener;

	final TorrentStore outer;

	/**
	 * Creates a new success task.
	 * 
	 * @param outer the owning store
	 * @param callback the callback to inform
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	SuccessTask(TorrentStore outer, PieceCallback callback, BlobId blob,
			TorrentProgress listener) {
		this.outer = outer;
		this.callback = callback;
		this.blob = blob;
		this.listener = listener;

	}

	/**
	 * Informs the callback about the success.
	 */
	@Override
	public void run() {
		// Runs the success callback with the stored blob and listener.
		callback.onSuccess(blob, listener);
	
	}
	
}
