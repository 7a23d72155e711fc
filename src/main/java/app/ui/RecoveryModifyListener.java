/*
 * On any text change, refreshes the account dialog's validation first and then its submit state.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RecoveryModifyListener implements ModifyListener {
	final NewAccountDialog page;
	RecoveryModifyListener(NewAccountDialog p) {
		this.page = p;
	}
	@Override
	public void modifyText(ModifyEvent e) {
		page.updateValidation();
		page.updateSubmitState();
	}
		
}
