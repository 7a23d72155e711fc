package app.ui;

/**
 * Fires a general change event on the target so it reloads; ItemException2 is swallowed.
 */
class ReloadRetryRunnable implements Runnable {
	final ReloadCallback owner;

	ReloadRetryRunnable(ReloadCallback paramReloadCallback) {
		this.owner = paramReloadCallback;
	}

	@Override
	public void run() {
		try {
			// the call may throw ItemException2 without declaring it
			if (false) {
				throw (ItemException2) null;
			}
			owner.owner.target.onChange(owner.owner.target.getHandle(), Category.GENERAL, null);
		} catch (ItemException2 e) {
		}
	}
}
