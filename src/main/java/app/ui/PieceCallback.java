package app.ui;

/**
 * Callback for blob events.
 */
public interface PieceCallback {

	/**
	 * Called on success.
	 * 
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	public void onSuccess(BlobId blob, TorrentProgress listener);

	/**
	 * Called on failure.
	 * 
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	public void onFailure(BlobId blob, TorrentProgress listener);

	/**
	 * Called on progress.
	 * 
	 * @param blob the blob
	 * @param listener the progress listener
	 */
	public void onProgress(BlobId blob, TorrentProgress listener);
	
	/** Called if a partial result is available.
	 * 
	 * @param blob the blob
	 * @param listener the progress listener
	 * @param context the exception belonging to the result
	 */
	public void onPartial(BlobId blob, TorrentProgress listener, UploadException context);
	
}
