/*
 * Runs on the display thread once company creation has finished, and does nothing if the dialog
 * shell is already disposed. On success it closes the dialog and opens the model's company
 * creator; on error it re-enables OK and shows the error.
 */
package app.ui;

class CreateCompanyResultTask implements Runnable {

	final CreateCompanyTask task;
	final UserException error;

	CreateCompanyResultTask(final CreateCompanyTask in, final UserException error) {
		this.task = in;
		this.error = error;
	}

	@Override
	public void run() {
		if (!task.owner.getShell().isDisposed()) {
			// The progress dialog closes in both outcomes.
			task.progress.close();
			if (null == error) {
				task.owner.getShell().close();
				FacadeApplication.getRootApp().showDialog(task.owner.parentShell, task.owner.getModel().buildCompanyCreator());
			}
			else {
				task.owner.getFooterPane().getOkButton().setEnabled(true);
				task.owner.showError(error);
			}
		}
	}
}
