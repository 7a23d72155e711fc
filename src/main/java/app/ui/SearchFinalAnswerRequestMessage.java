package app.ui;

import java.nio.ByteBuffer;

/**
 * A search whose answer goes to a FinalAnswerHandler.
 */
public class SearchFinalAnswerRequestMessage extends SearchRequestMessage implements FinalAnswerHandler {

	public SearchFinalAnswerRequestMessage(ElementKey node, String query, byte kind, int offset,
			int count, boolean[] flags, boolean includeHidden) {
		super(node, query, kind, offset, count, flags, includeHidden);
	}

	public SearchFinalAnswerRequestMessage(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public void handleFinal(GroupTable answer) {
		handleAnswer(answer);
	}
}
