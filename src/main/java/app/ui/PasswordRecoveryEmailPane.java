/*
 * Recovery wizard page that only shows a wrapping instruction text; the width hint of 300 makes
 * the label wrap at that width instead of growing to its full line length, and the indent of 20
 * offsets it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class PasswordRecoveryEmailPane extends WizardPageControl {

	public PasswordRecoveryEmailPane(Composite c, RecoveryEmailBinding handle) {
		super(c, handle);

		Label instructions = WidgetFactory.createLabel(c, SWT.WRAP);
		instructions.setText(Messages.getString("PasswordRecovery.email.text"));
		GridData instructionData = new GridData(SWT.FILL, SWT.FILL, true, false);
		instructionData.widthHint = 300;
		instructionData.horizontalIndent = 20;
		instructions.setLayoutData(instructionData);
						
	}

}
