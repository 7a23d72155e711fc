package app.ui;

/**
 * Receives the download permission and piece table in reply to a request.
 */
public interface BlockReplyListener extends ByteSink {
    /** Called with the reply to a request. */
    void onReply(DownloadPermission receipt, PieceTable table);
}
