/*
 * Receives upload batches, hands each to the owning manager, and retries a minute later when more
 * entries remain or a failure occurs.
 */
package app.ui;

abstract class BaseRetryTask
		implements
			EntryListener,
			EntryEndListener {

	private final boolean retryOnError;

	private final String label;

	final UploadManager owner;

	public BaseRetryTask(UploadManager manager, boolean retryOnError, String label) {
		this.owner = manager;
		this.retryOnError = retryOnError;
		this.label = label;
	}

	@Override
	public void onEntryDone(UploadBatch batch) {
		handleResult(batch);
	}

	@Override
	public void onEntry(UploadBatch batch) {
		handleResult(batch);
	}

	/**
	 * Non-null batches are queued under this task's label; a batch that reports more entries
	 * triggers a retry from its continuation and current index.
	 */
	public void handleResult(UploadBatch batch) {
		if (batch != null) {
			owner.queueUploads(label, batch, retryOnError);
			if (batch.hasMore()) {
				scheduleRetry(batch.getContinuation(), batch.getCurrentIndex());
			}
		}
	}

	@Override
	public void onFailure(ChainedIOException cause) {
		// A failure restarts from no continuation and index 0.
		scheduleRetry(null, 0);
	}

	private void scheduleRetry(HashKey continuation, int startIndex) {
		TaskExecutor.SHARED.schedule(60000, new RetryRunnable2(this, continuation, startIndex));
	}

	protected abstract void retryStep(HashKey continuation, int startIndex);

	@Override
	public void onError(SerializableException cause) {
		throw new LinkedRuntimeException(cause);
	}
}
