package app.ui;

/**
 * Callback for handling a blob part result.
 */
public interface BlobPartHandler extends ByteSink {

	/**
	 * Receives the status with permission and piece table for a part.
	 */
	public void onBlobPart(ReplyStatus status, DownloadPermission permission,
			PieceTable distribution);
	
}
