package app.ui;

import java.nio.ByteBuffer;

/**
 * A common base class of the search request messages, sent to the search server type.
 */
public abstract class AbstractRequestMessage extends AbstractRoutedMessage {

	public AbstractRequestMessage() {
	}

	public AbstractRequestMessage(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * Decodes a message of the search group from the buffer; its cases match each class's getType.
	 */
	@Override
	public final AbstractProcessableMessage createLegacyMessage(ByteBuffer buffer) {
		BaseMessage3 result;
		switch (BaseMessage3.peekType(buffer)) {
			case 2:
				result = new SearchRequestMessage(buffer);
				break;
			case 3:
				result = new SearchAnswerMessage(buffer);
				break;
			case 4:
				result = new SearchFinalAnswerRequestMessage(buffer);
				break;
			case 5:
				result = new SearchResultRequestMessage(buffer);
				break;
			default:
				result = MessageParser.parse(buffer);
				break;
		}
		return (AbstractProcessableMessage) result;
	}

	@Override
	public byte getPriority() {
		return (byte) ServerType.SEARCH.ordinal();
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
	}
}
