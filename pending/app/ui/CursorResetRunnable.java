package app.ui;

/**
 * Posted to run later; restores the default cursor before reporting the failure, so the cursor is
 * not left busy.
 */
class CursorResetRunnable implements Runnable {
	final ExpelMemberTask owner;
	final ItemException2 error;

	CursorResetRunnable(ExpelMemberTask task, ItemException2 error) {
		owner = task;
		this.error = error;
	}

	@Override
	public void run() {
		owner.menuAction.getShell2().setCursor(null);
		owner.menuAction.reportError(new FeedbackException(error));
	}
}
