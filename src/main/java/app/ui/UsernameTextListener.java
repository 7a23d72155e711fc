/*
 * Copies the username field into the page's account on each edit and revalidates;
 * ExistingUsernameTextListener writes the same property.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UsernameTextListener implements ModifyListener {
	final AccountPage page;

	UsernameTextListener(AccountPage paramPage) {
		this.page = paramPage;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setUsername(page.usernameText.getText());
		page.validate();
	}
}
