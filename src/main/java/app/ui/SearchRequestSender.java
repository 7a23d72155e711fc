package app.ui;

public class SearchRequestSender extends RequestSenderBase implements RequestSender2 {
	
	/**
	 * Sends search requests. The overload is chosen by the compile-time type of the handler, and
	 * each overload builds a different request message from the same arguments.
	 */
	public SearchRequestSender(Connection origin) {
		super(origin);
	}
	
	public void sendSearch(SearchAnswerHandler sender, ElementKey node, String query, byte type, int offset, int limit, boolean[] headRecordTypes, boolean searchInHidden) {
		// The arguments map onto the message fields: type becomes kind, limit becomes count,
		// headRecordTypes becomes flags, and searchInHidden becomes includeHidden. The handler
		// passed along receives the answer.
		RequestDispatcher.dispatch(new SearchRequestMessage(node, query, type, offset, limit, headRecordTypes, searchInHidden), sender);
	}

	public void sendSearch(FinalAnswerHandler sender, ElementKey node, String query, byte type, int offset, int limit, boolean[] headRecordTypes, boolean searchInHidden) {
		RequestDispatcher.dispatch(new SearchFinalAnswerRequestMessage(node, query, type, offset, limit, headRecordTypes, searchInHidden), sender);
	}

	public void sendSearch(SearchResultHandler sender, ElementKey node, String query, byte type, int offset, int limit, boolean[] headRecordTypes, boolean searchInHidden) {
		RequestDispatcher.dispatch(new SearchResultRequestMessage(node, query, type, offset, limit, headRecordTypes, searchInHidden), sender);
	}
}
