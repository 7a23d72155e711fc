/*
 * Runnable that clears the ImageLookup service's images and opens a DropMetaDialog, built from the
 * name and panel flag, on the control's shell. It reports back through the shared result array.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class FileDialogOpener implements Runnable {
	final Control control;
	final String name;
	final boolean togglePanel;
	/**
	 * Out-parameter that needs at least two slots: run writes the dialog's result to index 0 and
	 * its not-again flag to index 1, and the caller reads both after run returns.
	 */
	final Boolean[] result;
	final DialogManager owner;

	FileDialogOpener(DialogManager dialogManager, Control control, String name, boolean togglePanel,
			Boolean[] result) {
		this.owner = dialogManager;
		this.control = control;
		this.name = name;
		this.togglePanel = togglePanel;
		this.result = result;
	}

	@Override
	public void run() {
		FacadeApplication.getService(ImageLookup.class).clearImages();
		DropMetaDialog dialog = new DropMetaDialog(owner.getShellFor(control), new DropMetaDialogModel(name, togglePanel));
		dialog.open();
		result[0] = dialog.waitForResult();
		result[1] = dialog.isNotAgain();
	}
}
