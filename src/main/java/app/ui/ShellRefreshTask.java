/*
 * Posts a StatusUpdateTask for the pane's shell, so the validation message is updated on the UI
 * thread rather than on the calling thread.
 */
package app.ui;

class ShellRefreshTask implements Runnable {
	final FolderSelectionPane dialog;

	ShellRefreshTask(final FolderSelectionPane dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		FacadeApplication.asyncExecWidget(this.dialog.getShell(), new StatusUpdateTask(this));
	}
}
