/*
 * Copies the existing-password field into the account's password on each edit and revalidates;
 * PasswordTextListener writes the same property.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class ExistingPasswordTextListener implements ModifyListener {
    final AccountPage page;

    ExistingPasswordTextListener(AccountPage page) {
        this.page = page;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        page.getAccount().setPassword(page.existingPasswordText.getText());
        page.validate();
    }
}
