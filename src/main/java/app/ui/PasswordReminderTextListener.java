/*
 * Copies the reminder field into the account's hint on each edit; unlike the other fields, it
 * doesn't revalidate the page.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordReminderTextListener implements ModifyListener {
	final AccountPage page;

	PasswordReminderTextListener(AccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setHint(page.passwordReminderText.getText());
	}
}
