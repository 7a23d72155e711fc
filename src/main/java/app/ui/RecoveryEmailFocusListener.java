/*
 * On focus loss, sets the dialog's validated flag before rerunning its validation, so that update
 * already sees the flag set.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RecoveryEmailFocusListener extends FocusAdapter {
	final NewAccountDialog page;
	
	RecoveryEmailFocusListener(NewAccountDialog p) {
		super();
		this.page = p;
	}
	
	@Override
	public void focusLost(final FocusEvent e) {
		page.validated = true;
		page.updateValidation();
	}

}
