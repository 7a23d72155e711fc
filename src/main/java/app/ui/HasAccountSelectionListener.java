/*
 * When the has-account button becomes selected, marks the account as not new and refreshes the
 * account pane; deselection and default selection do nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class HasAccountSelectionListener implements SelectionListener {
	final AccountPage page;

	HasAccountSelectionListener(AccountPage page) {
		this.page = page;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		if (page.hasAccountButton.getSelection()) {
			page.getAccount().setNewAccount(false);
			page.refreshAccountPane();
		}
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}
}
