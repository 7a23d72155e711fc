package app.ui;

/**
 * Wrapper object for a failure callback.
 */
class FailureTask2 implements Runnable {

	final PieceCallback callback;

	final BlobId blob;

	final TorrentProgress listener;

	final TorrentStore outer;

	/**
	 * Creates a new failure task.
	 * 
	 * @param outer the owning store
	 * @param callback the callback to inform
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	FailureTask2(TorrentStore outer, PieceCallback callback, BlobId blob,
			TorrentProgress listener) {
		this.outer = outer;
		this.callback = callback;
		this.blob = blob;
		this.listener = listener;

	}

	/**
	 * Informs the callback about the failure.
	 */
	@Override
	public void run() {
		
		// Runs the failure callback with the stored blob and listener.
		callback.onFailure(blob, listener);
	
	}

}
