/*
 * Runnable that opens a ProgressDialog2 for a ListPart on the shell DialogManager resolves for the
 * control, without waiting for or reading a result.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ItemDialogOpener implements Runnable {
	final Control control;
	final ListPart part;
	final DialogManager owner;

	ItemDialogOpener(DialogManager dialogManager, Control control, ListPart part) {
		this.owner = dialogManager;
		this.control = control;
		this.part = part;
	}

	@Override
	public void run() {
		ProgressDialog2 dialog = new ProgressDialog2(owner.getShellFor(control), part);
		dialog.open();
	}
}
