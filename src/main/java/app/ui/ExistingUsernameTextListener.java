/*
 * Copies the existing-username field into the account's username on each edit and revalidates;
 * UsernameTextListener writes the same property.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExistingUsernameTextListener implements ModifyListener {
	final AccountPage page;

	ExistingUsernameTextListener(AccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setUsername(page.existingUsernameText.getText());
		page.validate();
	}
}
