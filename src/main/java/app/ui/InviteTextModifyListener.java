/*
 * On every edit of the recipient field, enables the wizard's OK button exactly when the field
 * holds at least one character.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class InviteTextModifyListener implements ModifyListener {
	
	final InvitePage owner;

	InviteTextModifyListener(InvitePage owner) {
		this.owner = owner;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		owner.wizard.getFooterPane().getOkButton()
				.setEnabled(owner.recipientField.getText().length() > 0);
	}
}
