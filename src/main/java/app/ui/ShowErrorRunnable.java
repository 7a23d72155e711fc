/*
 * Posted after group creation fails. It closes the progress dialog, re-enables OK and shows the
 * error on the dialog.
 */
package app.ui;

class ShowErrorRunnable implements Runnable {

	final GroupCreateTask    owner;
	final UserException error;

	ShowErrorRunnable(GroupCreateTask owner, UserException m) {
		this.owner = owner;
		this.error = m;
	}

	@Override
	public void run() {
		this.owner.progress.close();
		this.owner.dialog.getFooterPane().getOkButton().setEnabled(true);
		this.owner.dialog.showError(this.error);
	}
}
