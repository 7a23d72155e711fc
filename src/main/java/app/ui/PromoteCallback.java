/*
 * Runs on the UI thread after a PromoteTask ends: if the dialog shell is not disposed, it closes
 * the progress dialog and, on failure, shows the error and re-enables the promote button.
 */
package app.ui;

class PromoteCallback implements Runnable {
	final UserException error;

	final PromoteTask task;

	PromoteCallback(
		final PromoteTask task,
		final UserException error
	) {
		this.task = task;

		this.error = error;
	}

	@Override
	public void run() {
		if (!task.owner.getShell().isDisposed()) {
			task.progressDialog.close();

			if (error != null) {
				task.owner.showError(error);

				task.owner.promoteButton.setEnabled(true);
			}
		}
	}
}
