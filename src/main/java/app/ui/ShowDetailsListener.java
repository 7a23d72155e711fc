package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * The help link of the login dialog: opens the password recovery for the name typed in.
 */
class ShowDetailsListener extends SelectionAdapter {
	final LoginDialog dialog;
	final LoginFacade model;
	final Composite row;

	ShowDetailsListener(LoginDialog dialog, LoginFacade model, Composite row) {
		this.dialog = dialog;
		this.model = model;
		this.row = row;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		new PasswordRecoveryDialog(row.getShell(), model.createLink(dialog.nameText.getText())).open();
	}
}
