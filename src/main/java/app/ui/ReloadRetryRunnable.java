package app.ui;

/**
 * Fires a general change event on the target so it reloads; ContentException is swallowed.
 */
class ReloadRetryRunnable implements Runnable {
	final ReloadCallback owner;

	ReloadRetryRunnable(ReloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			// the call may throw ContentException without declaring it
			if (false) {
				throw (ContentException) null;
			}
			owner.owner.target.onChange(owner.owner.target.getHandle(), Category.GENERAL, null);
		} catch (ContentException e) {
		}
	}
}
