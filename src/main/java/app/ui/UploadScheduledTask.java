/*
 * Retry step for an upload listing request: with no key it reissues the original target once,
 * guarded by handled, and with a key it schedules work from that key at the given index every
 * time. Both paths go through UploadManager.scheduleWork with the same listener, request and
 * forced flag.
 */
package app.ui;

class UploadScheduledTask extends BaseRetryTask {
	final ExtendedListener listener;
	final HashKey target;
	final int index;
	private boolean handled = false;
	final UploadManager manager;
	final SessionRecord request;
	final boolean forced;

	UploadScheduledTask(UploadManager manager, boolean retryOnError, String label, ExtendedListener listener, HashKey target,
			int index, SessionRecord request, boolean forced) {
		super(manager, retryOnError, label);
		this.manager = manager;
		this.listener = listener;
		this.target = target;
		this.index = index;
		this.request = request;
		this.forced = forced;
	}

	@Override
	protected void retryStep(HashKey k, int startIndex) {
		if (k == null) {
			// retry the original request only once
			if (!handled) {
				handled = true;
				manager.scheduleWork(listener, target, index, request, forced);
			}
		} else {
			manager.scheduleWork(listener, k, startIndex, request, forced);
		}
	}
}
