/*
 * Runnable that opens a TextInputDialog for a DeviceField on the shell DialogManager resolves for
 * the control, then calls waitForResult, so run returns only once that call does; the result
 * itself is discarded.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class DetailDialogOpener implements Runnable {
	final Control control;
	final DeviceField field;
	final DialogManager owner;

	DetailDialogOpener(DialogManager dialogManager, Control control, DeviceField field) {
		this.owner = dialogManager;
		this.control = control;
		this.field = field;
	}

	@Override
	public void run() {
		TextInputDialog dialog = new TextInputDialog(owner.getShellFor(control), field);
		dialog.open();
		dialog.waitForResult();
	}
}
