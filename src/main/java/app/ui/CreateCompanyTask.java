/*
 * Calls createCompany on the dialog's model and posts the outcome, with any UserException, to the
 * display as a CreateCompanyResultTask, unless the dialog shell is already disposed.
 */
package app.ui;

class CreateCompanyTask implements Runnable {

	final CreateCompanyDialog owner;
	final InfoDialog progress;

	CreateCompanyTask(final CreateCompanyDialog in, final InfoDialog executionInfoDialog) {
		owner = in;
		progress = executionInfoDialog;
	}

	@Override
	public void run() {
		UserException error = null;
		try {
			owner.getModel().createCompany();
		} catch (UserException e) {
			error = e;
		} catch (InterruptedException e) {
			// Restores the interrupt flag. error stays null here, so the result task takes its
			// success path.
			Thread.currentThread().interrupt();
		} finally {
			if (!owner.getShell().isDisposed()) {
				owner.getDisplay().asyncExec(new CreateCompanyResultTask(this, error));
			}
		}
	}
}
