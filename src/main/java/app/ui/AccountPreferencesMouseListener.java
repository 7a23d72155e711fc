/*
 * Opens a delete-account dialog on each mouse press over the control it listens to. The dialog is
 * parented to the preferences pane's shell and is given the pane's account model details page.
 */
package app.ui;

import com.lanladex.presentation.dialog.preferences.account.AccountPreferencesPagePane;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

public class AccountPreferencesMouseListener extends MouseAdapter {
	final AccountPreferencesPagePane pane;

	public AccountPreferencesMouseListener(AccountPreferencesPagePane pane) {
		this.pane = pane;
	}

	@Override
	public void mouseDown(MouseEvent e) {
		DeleteAccountDialog dlg = new DeleteAccountDialog(this.pane.getShell(), this.pane.getAccountModel().getDetailsPage());
		dlg.open();
	}
}
