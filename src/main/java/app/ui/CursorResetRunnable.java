/*
 * Sets the cursor of the owning task's action shell to null. Then it reports the stored
 * ContentException through that action, wrapped in a UserException.
 */
package app.ui;

class CursorResetRunnable implements Runnable {
	final ExpelMemberTask owner;
	final ContentException error;

	CursorResetRunnable(ExpelMemberTask task, ContentException error) {
		owner = task;
		this.error = error;
	}

	@Override
	public void run() {
		owner.action.getShell().setCursor(null);
		owner.action.reportError(new UserException(error));
	}
}
