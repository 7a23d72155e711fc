/*
 * Runnable that opens a FragmentToBlobDialog on the given shell with the context's user session;
 * if no one is logged in, nothing is opened.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class SettingsDialogOpener implements Runnable {

	final Shell shell;
	final DialogManager owner;

	SettingsDialogOpener(DialogManager dialogManager, Shell shell) {
		this.owner = dialogManager;
		this.shell = shell;
	}

	@Override
	public void run() {
		try {
			new FragmentToBlobDialog(this.shell, owner.getContext().getUserSession()).open();
		} catch (NotLoggedInException e) {
			// ignored
		}
	}

}
