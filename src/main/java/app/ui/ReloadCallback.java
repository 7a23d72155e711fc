/*
 * Listener for the load started by ReloadRunnable2. After each result or progress report it counts
 * the target's children, and if the count differs from expectedVersion it schedules a
 * ReloadRetryRunnable on TaskExecutor.SHARED to fire a change event. Exceptions from counting are
 * dropped.
 */
package app.ui;

class ReloadCallback implements ProgressListener {
	final ReloadRunnable2 owner;

	ReloadCallback(ReloadRunnable2 owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(TreeNode node, boolean update) {
		try {
			// the call may throw ContentException without declaring it
			if (false) {
				throw (ContentException) null;
			}
			if (owner.target.getHandle().countChildrenIn(true, owner.target.getChangeListener()) != owner.expectedVersion) {
				TaskExecutor.SHARED.scheduleWithTimeout(0L, 2000,
						new ReloadRetryRunnable(this));
			}
		} catch (ContentException e) {
		} catch (ElementException e) {
		}
	}

	@Override
	public void onFinished(TreeNode node) {
	}

	@Override
	public void onProgress(TreeNode node, boolean update) {
		onResult(node, update);
	}
}
