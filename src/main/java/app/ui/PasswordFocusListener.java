/*
 * Focus listener that selects all text in the login dialog's password field on focus, so a new
 * password replaces the old one.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class PasswordFocusListener extends FocusAdapter {	
	final LoginDialog loginDialog;
	
	PasswordFocusListener(final LoginDialog ld) {
		loginDialog = ld;
	}
	
	public void focusGained(final FocusEvent e) {
		loginDialog.passwordText.selectAll();
	}
}
