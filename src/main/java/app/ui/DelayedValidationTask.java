/*
 * Run once the typing delay has passed, it hands a refresh callback for the owning dialog's shell
 * to asyncExecWidget.
 */
package app.ui;

class DelayedValidationTask implements Runnable {

	final SyncFolderDialog owner;

	DelayedValidationTask(final SyncFolderDialog dialog) {
		this.owner = dialog;
	}

	@Override
	public void run() {
		FacadeApplication.asyncExecWidget(owner.getShell(), new FolderRefreshCallback(this));
	}
}
