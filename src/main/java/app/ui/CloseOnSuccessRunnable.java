/*
 * After group creation, closes the progress dialog, re-enables OK and closes the dialog shell,
 * unless that shell is already disposed.
 */
package app.ui;

class CloseOnSuccessRunnable implements Runnable {

	final GroupCreateTask owner;

	CloseOnSuccessRunnable(GroupCreateTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (!this.owner.dialog.getShell().isDisposed()) {
			this.owner.progress.close();
			this.owner.dialog.getFooterPane().getOkButton().setEnabled(true);
			this.owner.dialog.getShell().close();
		}
	}
}
