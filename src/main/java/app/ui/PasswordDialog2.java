/*
 * Asks for a key, shows a value the PasswordData model derives from it, and stores the key in the
 * model when the action runs. Each edit of the key field goes through PasswordModifyListener2,
 * which calls validateKey to update the message and OK button and then updateConfirm to refresh
 * the read-only field. Both checks rely on the Password2 constructor throwing CharCodeException
 * for a key it rejects.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordDialog2 extends BaseDialog<PasswordData> {
	private Text             keyText;
	private Label            messageLabel;
	private Text             confirmText;

	public PasswordDialog2(Shell parent, PasswordData model) {
		super(parent, model);
	}

	@Override
	public void setInitialFocus() {
		keyText.selectAll();
		keyText.setFocus();
		updateConfirm();
	}

	@Override
	protected Shell createShell(Shell parent, PasswordData model, int style) {
		Shell shell = super.createShell(parent, model, style);
		shell.setMinimumSize(400, 140);
		return shell;
	}

	@Override
	protected void fillContent(Composite composite, PasswordData model) {
		// top level composite
		composite.setLayout(new GridLayout(2, false));

		Label label = WidgetFactory.createLabel(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(WidgetFactory.escapeMnemonics(Messages.getString("AccessControlDialog.password2")));

		// Read-only: this field only displays what tryPassword derives from the key.
		confirmText = WidgetFactory.createText(composite, SWT.BORDER | SWT.READ_ONLY);
		confirmText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		label = WidgetFactory.createLabel(composite, SWT.NONE);
		label.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		label.setText(WidgetFactory.escapeMnemonics(Messages.getString("AccessControlDialog.key")));

		keyText = WidgetFactory.createText(composite, SWT.BORDER);
		keyText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		keyText.setText(model.getDefaultText());
		// The listener is added after setText, so filling in the default text does not fire it
		// during construction.
		keyText.addModifyListener(new PasswordModifyListener2(this));

		messageLabel = WidgetFactory.createLabel(composite, SWT.WRAP);
		GridData messageData = new GridData(SWT.FILL, SWT.FILL, true, false);
		messageData.horizontalSpan = 2;
		messageData.verticalIndent = 5;
		messageData.widthHint = 390;
		messageData.minimumWidth = 400;
		messageData.minimumHeight = 0;
		messageLabel.setLayoutData(messageData);
		messageLabel.setText(getModel().getMessage());
	}

	/**
	 * Shows the derived value only for a key that isKeyValid accepts, and otherwise clears the
	 * field so no stale value remains.
	 */
	final void updateConfirm() {
		if (isKeyValid()) {
			confirmText.setText(getModel().tryPassword(keyText.getText()));
		}
		else {
			confirmText.setText("");
		}
	}

	@Override
	protected void onAction() throws UserException {
		getModel().setPassword(keyText.getText());
	}

	final void validateKey() {
		try {
			// The Password2 instance is only a check and is discarded.
			new Password2(keyText.getText(), true);
			messageLabel.setText(getModel().getMessage());
			getFooterPane().getOkButton().setEnabled(true);
		}
		catch (CharCodeException e) {
			// The CharCodeException is wrapped in a UserException to obtain its user-facing
			// message.
			messageLabel.setText(new UserException(e).getMessage());
			getFooterPane().getOkButton().setEnabled(false);
		}
	}

	private boolean isKeyValid() {
		// An empty key returns false before Password2 is built, so an empty field always clears
		// the confirm text.
		if (StringUtil.isEmpty(keyText.getText())) {
			return false;
		}
		try {
			new Password2(keyText.getText(), true);
			return true;
		}
		catch (CharCodeException ex) {
			return false;
		}
	}
}
