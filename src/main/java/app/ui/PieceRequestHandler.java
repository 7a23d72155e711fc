package app.ui;

/**
 * Callback for handling a piece request reply.
 */
public interface PieceRequestHandler extends ByteSink {

	/**
	 * Receives the upload list for a piece request.
	 */
	public void onPieceRequest(UploadListMessage message);
	
}
