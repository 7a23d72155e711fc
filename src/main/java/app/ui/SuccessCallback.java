package app.ui;

/**
 * Notifies the owning handler once data arrived; failures are ignored.
 */
class SuccessCallback implements ProgressListener {

	final SingleShotHandler owner;

	SuccessCallback(final SingleShotHandler owner) {
		this.owner = owner;
	}

	/**
	 * Any ElementSuspendedException from notifyOnce is swallowed, and the handler is not told about it.
	 */
	@Override
	public void onResult(final TreeNode node, boolean wouldOverflow) {
		try {
			// notify safely once
			owner.notifyOnce(node);
		} catch (ElementSuspendedException e) {
			// already notifed
		}
	}

	/**
	 * Finishing without data does not notify the handler.
	 */
	@Override
	public void onFinished(@SuppressWarnings("unused") final TreeNode node) {
	}

	@Override
	public void onProgress(TreeNode node, @SuppressWarnings("unused") boolean ready) {
		try {
			owner.notifyOnce(node);
		} catch (ElementSuspendedException e) {
			// ignored
		}
	}
}
