/*
 * Copies the password field into the account on each edit and revalidates;
 * ExistingPasswordTextListener sets the same property.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordTextListener implements ModifyListener {
	final AccountPage page;

	PasswordTextListener(AccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setPassword(page.passwordText.getText());
		page.validate();
	}
}
