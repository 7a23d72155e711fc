/*
 * Callback for an UploadListMessage reply; dispatchReceipt sends an UploadTokenMessage with such a
 * handler attached.
 */
package app.ui;

public interface PieceReplyHandler extends ByteSink {

	public void onPieceReply(UploadListMessage reply);
	
}
