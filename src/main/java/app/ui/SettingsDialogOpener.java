package app.ui;

import org.eclipse.swt.widgets.Shell;

class SettingsDialogOpener implements Runnable {

	final Shell shell;
	final DialogManager owner;

	SettingsDialogOpener(DialogManager dialogManager, Shell shell2) {
		this.owner = dialogManager;
		this.shell = shell2;
	}

	@Override
	public void run() {
		// Without a login no dialog opens, and the exception is dropped.
		try {
			FragmentToBlobDialog dialog = new FragmentToBlobDialog(this.shell, owner.getContext().getUserSession());
			dialog.open();
		} catch (NotLoggedInException e) {
			// ignored
		}
	}

}
