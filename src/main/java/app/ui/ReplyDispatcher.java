/*
 * Implements each ReplyVisitor method by wrapping its arguments in one message object and passing
 * that, together with the given handler, to target.send. No method keeps state of its own, so the
 * handler hears only whatever reply the connection delivers for that message.
 */
package app.ui;

/**
 * Sends replies to their handlers through the dispatch target.
 */
public class ReplyDispatcher extends AbstractReplyDispatcher implements
		ReplyVisitor {

	/**
	 * Creates a new dispatcher.
	 * 
	 * @param target the dispatch target
	 */
	public ReplyDispatcher(Connection target) {
		super(target);
	}

	@Override
	public void dispatchBlob(ReplyHandler handler, BlobId id) {
		target.send(new BlobRecord(id), handler);
	}

	@Override
	public void dispatchReceipt(PieceReplyHandler handler, UploadToken token) {
		target.send(new UploadTokenMessage(token), handler);
	}

	@Override
	public void dispatchChunk(PieceRequestHandler handler, UploadToken timestamp, PartitioningKey key, int transmissionRate) {
		target.send(new UploadStartMessage(timestamp, key, transmissionRate), handler);
	}

	@Override
	public void dispatchFlag(PauseHandler handler, BlobId id) {
		target.send(new BlobIdMessage(id), handler);
	}

	/**
	 * Cancel sends a BlobIdPacket, while dispatchFlag sends a BlobIdMessage for the same kind of
	 * id.
	 */
	@Override
	public void dispatchCancel(FlagListener handler, BlobId id) {
		target.send(new BlobIdPacket(id), handler);
	}

	@Override
	public void dispatchIndexed(BlobResultHandler handler, BlobId id, int size) {
		target.send(new BlobDetailsPacket(id, size), handler);
	}

	@Override
	public void dispatchPiece(BlobPartHandler handler, BlobId id,
			PieceHash hash) {
		target.send(new PieceRequestPacket(id, hash), handler);
	}

	/**
	 * Segment and timed requests both carry the AccessProvider signature inside the record.
	 */
	@Override
	public void dispatchSegment(ChunkErrorHandler handler, long index,
			KeyRange range, int pos, int len, AccessProvider signature) {
		target.send(new KeyRangeSignedRecord(index, range, pos, len,
				signature), handler);
	}

	@Override
	public void dispatchTimed(ChunkHandler handler, long timestamp, int blobCount,
			AccessProvider signature) {
		target.send(new SignedRecord(timestamp, blobCount, signature), handler);
	}
	
}
