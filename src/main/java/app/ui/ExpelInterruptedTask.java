package app.ui;

/**
 * Clears the wait cursor and reports that the expelling was interrupted.
 */
class ExpelInterruptedTask implements Runnable {
	final InterruptedException exception;
	final ExpelMemberTask owner;

	ExpelInterruptedTask(ExpelMemberTask owner, InterruptedException e) {
		this.owner = owner;
		this.exception = e;
	}

	@Override
	public void run() {
		owner.action.getShell().setCursor(null);
		owner.action.reportError(new UserException(exception));
	}
}
