/*
 * Copies the business code field into the dialog's model on every edit, then calls refresh so the
 * validation message and OK button follow the new value.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class BusinessCodeListener implements ModifyListener {

	final CreateCompanyDialog owner;

	BusinessCodeListener(final CreateCompanyDialog createCompanyDialog) {
		this.owner = createCompanyDialog;
	}

	@Override
	public void modifyText(@SuppressWarnings("unused") final ModifyEvent e) {
		owner.getModel().setBusinessCode(owner.businessCodeText.getText());
		owner.refresh();
	}
}
