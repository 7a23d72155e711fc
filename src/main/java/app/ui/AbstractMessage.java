/*
 * Base for scoring messages: incoming buffers are decoded through MessageFactory.parse, priority
 * is MessageFactory's scoring type byte, and serialization is left to the superclass.
 */
package app.ui;

import java.nio.ByteBuffer;

public abstract class AbstractMessage extends AbstractRoutedMessage {
	
	public AbstractMessage() {}
	
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer in) {
		return (AbstractProcessableMessage) MessageFactory.parse(in);
	}
	@Override
	public byte getPriority() {
		return MessageFactory.scoringType;
	}
	public AbstractMessage(ByteBuffer in) {super(in);}
	@Override
	public void toBytes(ByteBuffer out) {
		super.toBytes(out);
	}
}
