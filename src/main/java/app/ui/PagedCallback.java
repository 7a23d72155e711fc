/*
 * Handles replies to one follow-up page request and forwards them to the owning lister. It keeps
 * the page that held the cursor so a failure can repeat the same request.
 */
package app.ui;

class PagedCallback implements PieceRequestHandler {
	final DirectoryLister owner;
	final UploadListMessage page;
	PieceRequestHandler callback;

	PagedCallback(DirectoryLister owner, UploadListMessage message) {
		this.owner = owner;
		page = message;
		callback = this;
	}

	@Override
	public void onError(SerializableException e) {
		throw new RuntimeException(e);
	}

	@Override
	public void onFailure(ChainedIOException e) {
		TaskExecutor.submitLongRunning(new PagedRetryTask(this));
	}

	@Override
	public void onPieceRequest(UploadListMessage message) {
		owner.onPieceReply(message);
	}
}
