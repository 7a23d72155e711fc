package app.ui;

import java.util.Set;

/**
 * Callback for each message kind, each given the peer it concerns.
 */
public interface MessageVisitor2 {

	public void visitRaw(ByteConsumer raw, Peer data, byte dtype) ;
	
	public void visitHeader(FlagAware headers, Peer data) ;
	
	public void visitUpdate(PieceHandler2 update1, Peer update2, Peer update3, PieceDescriptor updateDescriptor, Set<DataId> data) ;
	
	public void visitList(BytesListener list, Peer visitList, BlockHeader[] data) ;
	
	public void visitReply(BlockReplyListener reply, Peer replyStatus, ReplyStatus data) ;

}
