package app.ui;

import java.nio.ByteBuffer;

/**
 * A search whose answer goes to a FinalAnswerHandler.
 */
public class SearchFinalAnswerRequestMessage extends SearchRequestMessage implements FinalAnswerHandler {

	public SearchFinalAnswerRequestMessage(ElementKey node2, String query, byte kind, int offset,
			int count, boolean[] headFlags2, boolean includeHidden) {
		super(node2, query, kind, offset, count, headFlags2, includeHidden);
	}

	public SearchFinalAnswerRequestMessage(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public void handleFinal(GroupTable answer2) {
		handleAnswer(answer2);
	}
}
