/*
 * Visitor that turns each piece callback into one message built from its arguments and sends it
 * straight to the supplied client through MessageDispatcher. The router passed to the constructor
 * goes only to the base sender; none of these methods uses it.
 */
package app.ui;

import java.util.Set;

/**
 * Convenience class to simplify sending piece related messages.
 */
public class PieceMessageSender extends AbstractMessageSender implements MessageVisitor2 {
	public PieceMessageSender(Connection router) {
		super(router);
	}
	
	@Override
	public void visitRaw(ByteConsumer client, PieceHash pieceId, byte flags) {
		MessageDispatcher.send(new PieceFlagMessage(pieceId, flags), client);
	}
	
	@Override
	public void visitHeader(FlagAware client, PieceHash pieceId) {
		MessageDispatcher.send(new PieceRecord(pieceId), client);
	}
	
	@Override
	public void visitUpdate(PieceHandler2 client, PieceHash pieceId, PieceHash otherPieceId, PieceDescriptor descriptor, Set<DataId> dataIds) {
		MessageDispatcher.send(new PieceBucketMessage(pieceId, otherPieceId, descriptor, dataIds), client);
	}
	
	@Override
	public void visitList(BytesListener client, PieceHash pieceId, BlockHeader[] confirmations) {
		// A null confirmations array is allowed here; the message encodes it as a single 0
		// presence byte.
		MessageDispatcher.send(new BlockConfirmationMessage2(pieceId, confirmations), client);
	}
	
	@Override
	public void visitReply(BlockReplyListener client, PieceHash pieceId, ReplyStatus status) {
		MessageDispatcher.send(new BlobPermissionPieceMessage(pieceId, status), client);
	}
}
