/*
 * Runnable that opens a TaskProgressDialog tracking a FixedWorkProgress, parented to the shell
 * DialogManager resolves for the given control; run returns after open without reading a result.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class NodeDialogOpener implements Runnable {
	final Control control;
	final FixedWorkProgress progress;
	final DialogManager owner;

	NodeDialogOpener(DialogManager dialogManager, Control control, FixedWorkProgress progress) {
		this.owner = dialogManager;
		this.control = control;
		this.progress = progress;
	}

	@Override
	public void run() {
		TaskProgressDialog dialog = new TaskProgressDialog(owner.getShellFor(control), progress);
		dialog.open();
	}
}
