/*
 * Run after the add-public-group dialog's delay, it hands a ResultDisplayTask carrying this
 * runnable's condition to asyncExecWidget with the dialog's shell.
 */
package app.ui;

class DelayedCheckRunnable implements Runnable {

	final ValidationCheck            condition;
	final AddPublicGroupDialog dialog;

	DelayedCheckRunnable(AddPublicGroupDialog dialog, ValidationCheck condition) {
		this.dialog = dialog;
		this.condition = condition;
	}

	@Override
	public void run() {
		FacadeApplication.asyncExecWidget(this.dialog.getShell(), new ResultDisplayTask(this));
	}
}
