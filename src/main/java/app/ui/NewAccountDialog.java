package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog asking for the account name, the password twice and a recovery email. Problems are shown
 * once a field has been left; OK is enabled while every required field is filled in. For a known
 * account only the password is asked.
 */
public class NewAccountDialog extends BaseDialog<DialogBase> {
	/**
	 * Set once the user left a field, from then on the input is checked on every edit. Not
	 * initialised here: the fields are created by the super constructor.
	 */
	boolean validated;
	private boolean confirmed;
	private Text nameText;
	private Text passwordText;
	private Text verifyText;
	private Text emailText;

	public NewAccountDialog(Shell parent, LoginInfo model) {
		super(parent, model);
	}

	private LoginInfo getInfo() {
		return (LoginInfo) getModel();
	}

	@Override
	protected void fillContent(Composite panel, DialogBase model) {
		fillContent(panel, (LoginInfo) model);
	}

	protected void fillContent(Composite panel, LoginInfo model) {
		panel.setLayout(new GridLayout(2, false));
		nameText = createField(panel, Messages.getString("CreateNewAccountDialog.username"), SWT.BORDER);
		if (model.getIdentity() != null) {
			nameText.setText(model.getIdentity().getName());
		}
		nameText.setEnabled(!model.isIdentityFixed());
		passwordText = createField(panel, Messages.getString("CreateNewAccountDialog.password"), SWT.BORDER | SWT.PASSWORD);
		if (model.getPassword() != null) {
			passwordText.setText(model.getPassword());
		}
		if (!model.isIdentityFixed()) {
			verifyText = createField(panel, Messages.getString("CreateNewAccountDialog.verify"), SWT.BORDER | SWT.PASSWORD);
			emailText = createField(panel, Messages.getString("CreateNewAccountDialog.email"), SWT.BORDER);
			nameText.addFocusListener(new RecoveryNameFocusListener(this));
			emailText.addFocusListener(new RecoveryEmailFocusListener(this));
			verifyText.addModifyListener(new RecoveryModifyListener(this));
			emailText.addModifyListener(new RecoveryModifyListener(this));
		}
		nameText.addModifyListener(new RecoveryModifyListener(this));
		passwordText.addModifyListener(new RecoveryModifyListener(this));
	}

	private Text createField(Composite panel, String label, int style) {
		Label title = WidgetFactory.createLabel(panel, SWT.NONE);
		title.setText(label);
		title.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		Text text = WidgetFactory.createText(panel, style);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 250;
		text.setLayoutData(data);
		return text;
	}

	private String textOf(Text text) {
		return text == null ? "" : text.getText();
	}

	private String check() {
		return getInfo().check(textOf(nameText).trim(), textOf(passwordText), textOf(verifyText), textOf(emailText).trim());
	}

	/**
	 * Shows the first problem of the input, or hides the message when there is none.
	 */
	void updateValidation() {
		if (!validated) {
			return;
		}
		String problem = check();
		setPendingMessage(problem == null ? null : MessageLevel.ERROR, problem);
		showPendingMessage();
	}

	void updateSubmitState() {
		boolean filled = textOf(passwordText).length() > 0
				&& (getInfo().isIdentityFixed() || (textOf(nameText).trim().length() > 0 && textOf(verifyText).length() > 0));
		getFooterPane().getOkButton().setEnabled(filled);
	}

	@Override
	public void onAction() throws InterruptedException, OperationException, UserException {
		getInfo().apply(textOf(nameText).trim(), textOf(passwordText), textOf(verifyText), textOf(emailText).trim());
		confirmed = true;
		close();
	}

	public boolean isConfirmed() {
		return confirmed;
	}

	public String getUserName() {
		return getInfo().getIdentity().getName();
	}

	public String getPassword() {
		return getInfo().getPassword();
	}
}
