/*
 * Pool task that carries out the promote or demote chosen in the dialog off the UI thread, then
 * posts a PromoteCallback carrying any UserException to the display.
 */
package app.ui;

class PromoteTask implements Runnable {
	final boolean promote;

	final InfoDialog progressDialog;

	final CompanyMemberDetailsDialog owner;

	PromoteTask(
		final CompanyMemberDetailsDialog owner,
		final boolean promote,
		final InfoDialog progressDialog
	) {
		this.owner = owner;

		this.promote = promote;

		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		UserException error = null;

		try {
			if (promote) {
				owner.getModel().promoteToCompanyAdmin();
			} else {
				owner.getModel().demoteFromCompanyAdmin();
			}
		} catch (UserException e) {
			error = e;
		} catch (InterruptedException e) {
			// An interruption restores the interrupt flag and reaches the callback with no error,
			// the same as success.
			Thread.currentThread().interrupt();
		} finally {
			// No callback is posted once the shell is disposed.
			if (!owner.getShell().isDisposed()) {
				owner.getDisplay().asyncExec(new PromoteCallback(this, error));
			}
		}
	}
}
