/*
 * Clears the cursor on the owning action's shell and reports the stored interruption to that
 * action as a UserException.
 */
package app.ui;

class CursorResetTask implements Runnable {
	final InterruptedException error;
	final ExpelMemberTask owner;
	CursorResetTask(ExpelMemberTask transaction, InterruptedException e) {
		this.owner = transaction;
		this.error = e;
	}

	@Override
	public void run() {
		this.owner.action.getShell().setCursor(null);
		this.owner.action.reportError(new UserException(this.error));
	}
}
