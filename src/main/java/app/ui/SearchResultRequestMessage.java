package app.ui;

import java.nio.ByteBuffer;

/**
 * A search whose answer goes to a SearchResultHandler.
 */
public class SearchResultRequestMessage extends SearchRequestMessage implements SearchResultHandler {

	public SearchResultRequestMessage(ElementKey node2, String query, byte kind, int offset,
			int count, boolean[] headFlags2, boolean includeHidden) {
		super(node2, query, kind, offset, count, headFlags2, includeHidden);
	}

	public SearchResultRequestMessage(ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return 5;
	}

	@Override
	public void handleResult(GroupTable answer2) {
		handleAnswer(answer2);
	}
}
