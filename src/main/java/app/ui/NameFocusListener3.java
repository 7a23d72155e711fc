/*
 * Focus listener that selects all text in the login dialog's name field whenever it gains focus,
 * so typing replaces it.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class NameFocusListener3 extends FocusAdapter {	
	final LoginDialog loginDialog;
	
	NameFocusListener3(final LoginDialog ld) {
		loginDialog = ld;
	}
	
	public void focusGained(final FocusEvent e) {
		loginDialog.nameText.selectAll();
	}	
}
