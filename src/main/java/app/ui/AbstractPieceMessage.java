package app.ui;

import java.nio.ByteBuffer;

/**
 *  Base class for routed piece messages; they are queued with the piece priority code.
 */
public abstract class AbstractPieceMessage extends AbstractRoutedMessage {
	
	/**
	 * All piece messages share one priority code.
	 */
	@Override
	public byte getPriority() {
		return PieceMessageTypes.PIECE_TYPE_CODE;
	}
	
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}
}
