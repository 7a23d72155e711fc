/*
 * Copies the confirm-password field into the page's account on every edit, then revalidates the
 * page.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ConfirmPasswordTextListener implements ModifyListener {
	final AccountPage page;

	ConfirmPasswordTextListener(AccountPage paramPage) {
		this.page = paramPage;
	}

	public void modifyText(ModifyEvent e) {
		page.getAccount().setConfirmPassword(page.confirmPasswordText.getText());
		page.validate();
	}
}
