/*
 * Copies the name field's full text into the binding's recovery info on each modification; it is
 * attached after the field's initial text is set, so that first value is not copied by it.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class RecoveryNameListener implements ModifyListener {

	final RecoveryDetailsBinding recovery;
	final Text nameField;
	final PasswordRecoveryFirstPane page;
	
	RecoveryNameListener(PasswordRecoveryFirstPane apc, RecoveryDetailsBinding r, Text name) {
		this.page = apc;
		this.recovery = r;
		this.nameField = name;
	}
	
	@Override
	public void modifyText(ModifyEvent e) {
		recovery.getRecoveryInfo().setName(nameField.getText());
	}
}
