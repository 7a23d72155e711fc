package app.ui;

/**
 * Reply handler of a submitted link batch: when the batch could not be delivered, its links are
 * merged back into the batcher so they go out with the next batch.
 */
class SubmitRecentsCallback implements PreparableMessage {
	private final LinkBatcher owner;
	private final LinkBatch batch;

	SubmitRecentsCallback(LinkBatcher owner, LinkBatch batch) {
		this.owner = owner;
		this.batch = batch;
	}

	@Override
	public void prepare() {
		LinkBatcher.log.debug("Recent links submitted");
	}

	@Override
	public void onError(SerializableException error) {
		LinkBatcher.log.warn("Submitting recent links failed", error);
		owner.merge(batch);
	}

	@Override
	public void onFailure(ChainedIOException failure) {
		LinkBatcher.log.warn("Submitting recent links failed", failure);
		owner.merge(batch);
	}
}
