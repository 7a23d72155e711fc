package app.ui;

/**
 * Dispatches replies to their handlers.
 */
public interface ReplyVisitor {

	/*
	 * Each of the methods in this visitor sends one kind of reply to the
	 * given handler.
	 */

	public void dispatchBlob(ReplyHandler context, BlobId id);
	public void dispatchReceipt(PieceReplyHandler context, UploadToken token);
	public void dispatchChunk(PieceRequestHandler context, UploadToken token,
			PartitioningKey key, int transmissionRate);
	public void dispatchFlag(PauseHandler context, BlobId id);
	public void dispatchCancel(FlagListener context, BlobId id);
	public void dispatchIndexed(BlobResultHandler context, BlobId id, int size);
	public void dispatchPiece(BlobPartHandler context, BlobId id, PieceHash hash);
	public void dispatchTimed(ChunkHandler context, long timestamp, int count,
			AccessProvider signature);
	public void dispatchSegment(ChunkErrorHandler context, long index,
			KeyRange range, int pos, int len, AccessProvider signature);
}
