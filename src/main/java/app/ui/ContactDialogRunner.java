/*
 * Does the same as ContactDialogOpener. Each run resolves the parent shell for the control through
 * DialogManager, creates a new BuyTradeDialog with the settings and reinstall flag, and opens it.
 */
package app.ui;

import org.eclipse.swt.widgets.Control;

class ContactDialogRunner implements Runnable {
	final Control control;
	final BuyTradeFacade settings;
	final boolean reinstall;
	final DialogManager owner;

	ContactDialogRunner(DialogManager dialogManager, Control control2, BuyTradeFacade settings2, boolean reinstall2) {
		this.owner = dialogManager;
		this.control = control2;
		this.settings = settings2;
		this.reinstall = reinstall2;
	}

	@Override
	public void run() {
		BuyTradeDialog dialog = new BuyTradeDialog(owner.getShellFor(control), settings, reinstall);
		dialog.open();
	}
}
