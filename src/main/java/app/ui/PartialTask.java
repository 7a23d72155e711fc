package app.ui;

/**
 * Wrapper task for a partial result callback.
 */
class PartialTask implements Runnable {

	final PieceCallback callback;

	final BlobId blob;

	final TorrentProgress listener;

	final UploadException context;

	final TorrentStore outer;

	/**
	 * Creates a new partial result task.
	 * 
	 * @param outer the owning store
	 * @param callback the callback to inform
	 * @param blob the blob
	 * @param listener the progress listener
	 * @param context the exception passed to the callback
	 */
	PartialTask(TorrentStore outer, PieceCallback callback, BlobId blob,
			TorrentProgress listener, UploadException context) {
		this.outer = outer;
		this.callback = callback;
		this.blob = blob;
		this.listener = listener;
		this.context = context;

	}

	/**
	 * Processes the partial result.
	 */
	@Override
	public void run() {
		
		// Passes the stored exception as context of the partial result.
		callback.onPartial(blob, listener, context);
	
	}

}
