/*
 * When the no-account button becomes selected, marks the account as new and refreshes the account
 * pane; deselection and default selection do nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NoAccountSelectionListener implements SelectionListener {
	final AccountPage page;

	NoAccountSelectionListener(AccountPage paramPage) {
		this.page = paramPage;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (page.noAccountButton.getSelection()) {
			page.getAccount().setNewAccount(true);
			page.refreshAccountPane();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
