/*
 * Ready-path callback for SingleShotHandler: result and progress calls go through notifyOnce,
 * while finishing clears the folder failure and notifies the successor directly.
 */
package app.ui;

/**
 * Notifies the owning handler once data arrived; failures are forwarded to it.
 */
class FailureForwardingCallback implements ProgressListener {

	final SingleShotHandler owner;

	FailureForwardingCallback(final SingleShotHandler owner) {
		this.owner = owner;
	}

	@Override
	public void onFinished(@SuppressWarnings("unused") final TreeNode data) {
		try {
			ElementListener notifyNow = null;

			// Shares the owner's lock and notified flag with notifyOnce, so the successor gets at
			// most one ready call, made outside the lock.
			synchronized (owner) {
				
				if (!owner.notified) {
					owner.context.setFailure(null);
					owner.notified = true;
					notifyNow = owner.successor;
				}
			}
			if (notifyNow != null) {
				notifyNow.onElementReady(owner.context);		
			}
		} catch (ElementSuspendedException e) {
			// Goes to onError, which reaches the successor only if it was not yet notified.
			owner.onError(e);
		}
	}

	@Override
	public void onResult(final TreeNode node, boolean wouldOverflow) {
		try {
			// notify safely once
			owner.notifyOnce(node);

		} catch (ElementSuspendedException e) {
			owner.onError(e);
		}
	}


	@Override
	public void onProgress(final TreeNode node, @SuppressWarnings("unused") boolean unlocked) {
		try {
			// notify safely once
			owner.notifyOnce(node);
		} catch (ElementSuspendedException e) {
			// already notified
		}
	}
}
