/*
 * Follows a paged listing of uploads and hands each item's chunks to an UploadQueue and its tree
 * to the TorrentStore. It calls finishUpload once every started stream has ended. pending starts
 * at 1 for the first request and rises with each primary onStart; a reply without more pages, or a
 * null reply, lowers it. Failures re-run the initial request or the page request on a long-running
 * task.
 */
package app.ui;

public class DirectoryLister implements ListingCallback, PieceReplyHandler {
	private TorrentStore index;
	UploadToken upstream;
	private int pending;
	ReplyVisitor requester;
	private UploadQueue listener;

	public DirectoryLister(TorrentStore i, ReplyVisitor s, UploadToken upstream) {
		this.index = i;
		pending = 1;
		this.upstream = upstream;
		requester = s;
	}

	public void setListener(UploadQueue listener) {
		this.listener = listener;
		// The listener is stored before the request goes out because replies deliver items to it.
		requester.dispatchReceipt(this, upstream);
	}

	@Override
	public void onError(SerializableException e) {
		throw new RuntimeException(e);
	}

	@Override
	public void onFailure(ChainedIOException e) {
		TaskExecutor.submitLongRunning(new ListerStartTask(this));
	}

	private void deliver(UploadItem item) {
		for (final PieceHash key : item.getChunks()) {
			listener.restoreBlob(key, item.getKey(), item.getSize());
		}
		index.storeTree(item.getKey(), item.getTree());
	}

	protected void checkDone() {
		if (pending == 0) {
			listener.finishUpload();
		}
	}

	@Override
	public void onPieceReply(UploadListMessage message) {
		if (message != null && message.hasMore()) {
			requester.dispatchChunk(new PagedCallback(this, message), upstream, message.getCursor(), message
					.getCurrentIndex());
		} else {
			pending--;
		}

		if (message != null) {
			for (UploadItem item : message.getUploads()) {
				deliver(item);
			}
		}

		checkDone();
	}

	@Override
	public void onStart(PacketHeader header, PartitioningKey key, boolean primary) {
		if (primary) {
			pending++;
		}
	}

	@Override
	public void onPaused(boolean withSuccess) {
	}
}
