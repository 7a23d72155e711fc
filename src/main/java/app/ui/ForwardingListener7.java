/*
 * Adapts an Archiver to the Rejector callbacks that BatchTransaction passes to queueDelete.
 * Rejected containers are archived, while failures and errors are forwarded to the archiver
 * unchanged.
 */
package app.ui;

class ForwardingListener7 implements Rejector {
	final Archiver listener;
	final BatchTransaction batch;

	ForwardingListener7(BatchTransaction batchTransaction, Archiver archiver) {
		this.batch = batchTransaction;
		this.listener = archiver;
	}

	@Override
	public void reject(ShareContainer container) {
		this.listener.archive(container);
	}

	@Override
	public void onFailure(ChainedIOException event) {
		this.listener.onFailure(event);
	}

	@Override
	public void onError(SerializableException error) {
		this.listener.onError(error);
	}
}
