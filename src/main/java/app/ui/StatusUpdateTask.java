/*
 * Validates the pane's model on the UI thread; a non-null result becomes the pending message, and
 * the pending message is shown either way.
 */
package app.ui;

class StatusUpdateTask implements Runnable {
	final ShellRefreshTask task;

	StatusUpdateTask(final ShellRefreshTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		final ValidationResult result = this.task.dialog.getModel().validate();
		if (result != null) {
			this.task.dialog.setPendingMessage(result.getType(), result.getMessage());
		}
		this.task.dialog.showPendingMessage();
	}
}
