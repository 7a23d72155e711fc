package app.ui;

/**
 * Callback for a result concerning a piece.
 */
public interface ResultHandler3 {

	/**
	 * Notification of a result.
	 * 
	 * @param listener the listener
	 * @param piece the piece hash
	 */
	public void onResult(BlockReplyListener listener, PieceHash piece);
	
}
