package app.ui;

/**
 * Callback for handling a blob result.
 */
public interface BlobResultHandler extends ByteSink {

	/**
	 * Receives the status, the blob and its permission and piece table.
	 */
	public void onBlobResult(ReplyStatus status, Blob requested,
			DownloadPermission details, PieceTable distribution);
	
}
