/*
 * Copies the email field into the page's account on every edit, then revalidates the page.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailTextListener implements ModifyListener {
	final AccountPage page;

	EmailTextListener(AccountPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setEmail(page.emailText.getText());
		page.validate();
	}
}
