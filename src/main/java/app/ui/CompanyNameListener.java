/*
 * Copies the company name field into the dialog's model on every edit, then calls refresh to
 * revalidate and update the footer and OK button.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class CompanyNameListener implements ModifyListener {

	final CreateCompanyDialog owner;

	CompanyNameListener(final CreateCompanyDialog in) {
		owner = in;
	}

	@Override
	public void modifyText(@SuppressWarnings("unused") final ModifyEvent e) {
		owner.getModel().setCompanyName(owner.nameText.getText());
		owner.refresh();
	}

}
