/*
 * Copies the email field's complete text into the binding's recovery info on every modification,
 * keeping the model in step with each keystroke; setText calls trigger it too.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class RecoveryEmailListener implements ModifyListener {
	final RecoveryDetailsBinding recovery;
	final Text emailField;
	final PasswordRecoveryFirstPane page;

	RecoveryEmailListener(PasswordRecoveryFirstPane apc, RecoveryDetailsBinding r, Text email) {
		this.page = apc;
		this.recovery = r;
		this.emailField = email;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		recovery.getRecoveryInfo().setEmail(emailField.getText());
	}
}
