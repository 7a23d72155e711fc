/*
 * On focus loss, sets the dialog's validated flag and then reruns validation, the same steps as
 * the email focus listener.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class RecoveryNameFocusListener extends FocusAdapter {
	final NewAccountDialog page;

	RecoveryNameFocusListener(NewAccountDialog p) {
		super();
		this.page = p;
	}
	
	@Override
	public void focusLost(final FocusEvent e) {
		page.validated = true;
		page.updateValidation();
	}
}
