/*
 * Visitor with one callback per message kind (raw, header, update, list and reply); each receives
 * its handler object, a PieceHash and that kind's payload.
 */
package app.ui;

import java.util.Set;

public interface MessageVisitor2 {

	public void visitRaw(ByteConsumer raw, PieceHash data, byte dtype) ;
	
	public void visitHeader(FlagAware headers, PieceHash data) ;
	
	public void visitUpdate(PieceHandler2 client, PieceHash pieceId, PieceHash otherPieceId, PieceDescriptor descriptor, Set<DataId> dataIds) ;
	
	public void visitList(BytesListener list, PieceHash visitList, BlockHeader[] data) ;
	
	public void visitReply(BlockReplyListener reply, PieceHash replyStatus, ReplyStatus data) ;

}
