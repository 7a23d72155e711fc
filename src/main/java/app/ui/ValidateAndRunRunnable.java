/*
 * Hands an ApplyResultRunnable to asyncExecWidget with the private-group dialog's shell, so the
 * deferred validation result is applied through that call.
 */
package app.ui;

class ValidateAndRunRunnable implements Runnable {

	final ValidationCheck          condition;
	final AddPrivateGroupDialog dialog;

	ValidateAndRunRunnable(AddPrivateGroupDialog dialog,
			ValidationCheck condition) {
		this.dialog = dialog;
		this.condition = condition;
	}

	@Override
	public void run() {
		FacadeApplication.asyncExecWidget(this.dialog.getShell(),
				new ApplyResultRunnable(this));
	}
}
