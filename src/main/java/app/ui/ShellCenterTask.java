/*
 * Blocks until the ChoiceDialog2 shell is disposed; this wait is what makes open hold until a
 * choice is made.
 */
package app.ui;

class ShellCenterTask implements Runnable {

	final ChoiceDialog2 owner;

	ShellCenterTask(final ChoiceDialog2 in) {
		this.owner = in;
	}

	@Override
	public void run() {
		WidgetFactory.blockUntilDisposed(owner.shell);
	}
}
