/*
 * Builds the account step of the discovery wizard: a device header, two radio buttons choosing
 * between an existing and a new account, and a stack of two input panes of which only the chosen
 * one is shown. Text fields and radio buttons feed listeners bound to this page.
 * refreshAccountPane copies the visible pane's fields into the AccountPageModel, swaps the panes,
 * validates and resizes the shell. Validation writes an error into the wizard's pending message
 * and refreshes the footer. refresh2 re-applies the model's device name and shows a one-off model
 * error. The page's height depends on which pane is shown.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The page is its own dispose listener on the parent. getAccount, getModel and getPageModel all
 * return the same AccountPageModel.
 */
public class AccountPage extends DiscoveryPane implements DisposeListener {
	private final DiscoveryWizard wizard;
	private Label headerLabel;
	/**
	 * Radio buttons for the two modes; hasAccountButton starts selected, matching the
	 * existing-account pane that buildLayout leaves on top.
	 */
	Button hasAccountButton;
	Button noAccountButton;

	private Composite existingAccountPane;
	private Composite newAccountPane;

	/**
	 * Fields of the existing-account pane; refreshAccountPane reads them only when the model is
	 * not a new account.
	 */
	Text existingUsernameText;
	Text existingPasswordText;

	/**
	 * Fields of the new-account pane; all five are copied into the model when it is a new account.
	 */
	Text passwordReminderText;
	Text passwordText;
	Text emailText;
	Text usernameText;
	Text confirmPasswordText;

	/**
	 * Stack layout of the pane container; its topControl decides which of the two panes the
	 * container draws.
	 */
	private StackLayout paneLayout;

	/**
	 * Preferred page heights in pixels: 330 for the new-account form and 230 for the shorter
	 * existing-account form. refreshAccountPane writes the chosen one into the parent's height
	 * hint.
	 */
	private static int newAccountHeight = 330;
	private static int existingAccountHeight = 230;

	/**
	 * All widgets are built here, so the model and the wizard must be usable before the
	 * constructor returns; the wizard also supplies the header image.
	 */
	public AccountPage(Composite parent, AccountPageModel account, DiscoveryWizard wizard) {
		super(parent, account);
		this.wizard = wizard;
		buildLayout(parent);
		parent.addDisposeListener(this);
	}

	/**
	 * Follows the model, not the radio buttons: 330 when isNewAccount is true, otherwise 230.
	 */
	@Override
	public int getPreferredHeight() {
		if (getAccount().isNewAccount()) {
			return newAccountHeight;
		}
		return existingAccountHeight;
	}

	private void buildLayout(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		// ROOT
		Composite mainContainer = new Composite(parent, SWT.NONE);
		mainContainer.setLayout(new GridLayout(1, false));
		mainContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		createHeader(mainContainer);
		createAccountChoice(mainContainer);

		// Both panes live in one StackLayout container, so they overlap in the same space and only
		// topControl is drawn.
		Composite paneContainer = new Composite(mainContainer, SWT.NONE);
		paneLayout = new StackLayout();
		paneContainer.setLayout(paneLayout);
		paneContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Both panes must exist before refreshAccountPane runs, because it casts the layout data
		// of each pane to GridData and reads text fields from the chosen one.
		createExistingAccountPane(paneContainer);
		createNewAccountPane(paneContainer);

		refreshAccountPane();
		paneLayout.topControl = existingAccountPane;
	}

	private void createNewAccountPane(Composite parent) {
		newAccountPane = new Composite(parent, SWT.NONE);
		newAccountPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Two-column grid: each label sits in the left column and its field in the right.
		final GridLayout layout = new GridLayout(2, false);
		newAccountPane.setLayout(layout);

		final Label usernameLabel = new Label(newAccountPane, SWT.NONE);
		usernameLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.username"));
		usernameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		final GridData usernameGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		usernameText = new Text(newAccountPane, SWT.BORDER);
		usernameText.setLayoutData(usernameGridData);
		usernameText.addModifyListener(new UsernameTextListener(this));

		final Label emailLabel = new Label(newAccountPane, SWT.NONE);
		emailLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.email"));
		emailLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		emailText = new Text(newAccountPane, SWT.BORDER);
		final GridData emailGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		emailText.setLayoutData(emailGridData);
		emailText.addModifyListener(new EmailTextListener(this));

		final Label passwordLabel = new Label(newAccountPane, SWT.NONE);
		passwordLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.choosePassword"));
		final GridData passwordlblGridData = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		// The 20-pixel indent on both the password label and the password field sets the password
		// group apart from the username and email rows.
		passwordlblGridData.verticalIndent = 20;
		passwordLabel.setLayoutData(passwordlblGridData);

		passwordText = new Text(newAccountPane, SWT.BORDER);
		// Password fields echo '*' instead of the typed characters.
		passwordText.setEchoChar('*');
		final GridData passwordGridData = new GridData(SWT.NONE, SWT.CENTER, false, false);
		passwordGridData.verticalIndent = 20;
		// The password, confirmation and hint fields keep a fixed 180-pixel width hint and do not
		// grow with the pane, unlike the username and email fields.
		passwordGridData.widthHint = 180;
		passwordText.setLayoutData(passwordGridData);
		passwordText.addModifyListener(new PasswordTextListener(this));

		final Label confirmPasswordLabel = new Label(newAccountPane, SWT.NONE);
		confirmPasswordLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.confirmPassword"));
		confirmPasswordLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		confirmPasswordText = new Text(newAccountPane, SWT.BORDER);
		confirmPasswordText.setEchoChar('*');
		final GridData confirmPasswordGridData = new GridData(SWT.NONE, SWT.CENTER, false, false);
		confirmPasswordGridData.widthHint = 180;
		confirmPasswordText.setLayoutData(confirmPasswordGridData);
		confirmPasswordText.addModifyListener(new ConfirmPasswordTextListener(this));

		final Label passwordReminderLabel = new Label(newAccountPane, SWT.NONE);
		passwordReminderLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.passwordReminder"));
		passwordReminderLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		passwordReminderText = new Text(newAccountPane, SWT.BORDER);
		final GridData passwordReminderGridData = new GridData(SWT.NONE, SWT.CENTER, false, false);
		passwordReminderGridData.widthHint = 180;
		passwordReminderText.setLayoutData(passwordReminderGridData);
		passwordReminderText.addModifyListener(new PasswordReminderTextListener(this));
	}

	private void createExistingAccountPane(Composite parent) {
		existingAccountPane = new Composite(parent, SWT.NONE);
		existingAccountPane.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		final GridLayout layout = new GridLayout(2, false);
		existingAccountPane.setLayout(layout);

		final Label existingUsernameLabel = new Label(existingAccountPane, SWT.NONE);
		existingUsernameLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.lanladexUsername"));
		existingUsernameLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		final GridData existingUsernameGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);

		existingUsernameText = new Text(existingAccountPane, SWT.BORDER);
		existingUsernameText.setLayoutData(existingUsernameGridData);
		existingUsernameText.addModifyListener(new ExistingUsernameTextListener(this));

		final Label existingPasswordLabel = new Label(existingAccountPane, SWT.NONE);
		existingPasswordLabel.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.lanladexPassword"));
		existingPasswordLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		final GridData existingPasswordGridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		existingPasswordText = new Text(existingAccountPane, SWT.BORDER);
		existingPasswordText.setEchoChar('*');
		existingPasswordText.setLayoutData(existingPasswordGridData);
		existingPasswordText.addModifyListener(new ExistingPasswordTextListener(this));
	}

	private void createHeader(Composite parent) {
		Composite header = new Composite(parent, SWT.NONE);
		final GridLayout layout = new GridLayout(2, false);
		layout.horizontalSpacing = 20;
		header.setLayout(layout);
		Label image = new Label(header, SWT.NONE);
		image.setImage(wizard.getDeviceImage());
		headerLabel = new Label(header, SWT.NONE);
		headerLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));
		// The title font comes from the shared FontRegistry instance; refresh2 resets the label
		// text from the model later.
		Font font = FontRegistry.getInstance().getTitleFont();
		headerLabel.setFont(font);
		headerLabel.setText(getAccount().getDeviceName());
	}

	private void createAccountChoice(Composite parent) {
		Composite radioContainer = new Composite(parent, SWT.NONE);
		radioContainer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		radioContainer.setLayout(new GridLayout(1, false));

		hasAccountButton = new Button(radioContainer, SWT.RADIO);
		hasAccountButton.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.buttonHasAccount"));
		// This starting selection matches the existing-account pane that buildLayout places on
		// top.
		hasAccountButton.setSelection(true);
		hasAccountButton.addSelectionListener(new HasAccountSelectionListener(this));

		noAccountButton = new Button(radioContainer, SWT.RADIO);
		noAccountButton.setText(Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.buttonNoAccount"));
		noAccountButton.addSelectionListener(new NoAccountSelectionListener(this));
	}

	/**
	 * Switches the page to the mode held in the model. It copies the chosen pane's fields into the
	 * model: username, email, password, confirmation and hint for a new account, or only username
	 * and password otherwise. It then points the stack at that pane, marks the other pane's
	 * GridData as excluded so the grid gives it no space, validates, shows only the chosen pane,
	 * focuses its username field and resizes the shell. Example: with isNewAccount true,
	 * emailText's content becomes the model email and newAccountPane is shown.
	 */
	final void refreshAccountPane() {
		boolean newAccount = getAccount().isNewAccount();
		if (newAccount) {
			getAccount().setUsername(usernameText.getText());
			getAccount().setEmail(emailText.getText());
			getAccount().setPassword(passwordText.getText());
			getAccount().setConfirmPassword(confirmPasswordText.getText());
			getAccount().setHint(passwordReminderText.getText());
			paneLayout.topControl = newAccountPane;
		} else {
			getAccount().setUsername(existingUsernameText.getText());
			getAccount().setPassword(existingPasswordText.getText());
			paneLayout.topControl = existingAccountPane;
		}

		((GridData) existingAccountPane.getLayoutData()).exclude = newAccount;
		((GridData) newAccountPane.getLayoutData()).exclude = !newAccount;

		// Runs after the model has taken the field values, so validation sees what the user typed.
		validate();

		newAccountPane.setVisible(newAccount);
		existingAccountPane.setVisible(!newAccount);

		if (newAccount) {
			usernameText.forceFocus();
		} else {
			existingUsernameText.forceFocus();
		}

		// recalculate parent height
		((GridData) getControl().getParent().getLayoutData()).heightHint = getPreferredHeight();
		// The cast requires the parent's layout data to be a GridData. Packing the shell after
		// setting the hint applies the new height, for example 330 after switching to a new
		// account.
		getControl().getShell().pack();
	}

	/**
	 * Sets an error only for a new account whose model reports it ready to submit yet not valid.
	 * The checks run in the order username, email, password, so only the first failure is
	 * reported. The pending message is shown and the footer refreshed on every call, whether or
	 * not a message was set.
	 */
	final void validate() {
		boolean shouldValidateNewAccount = getAccount().isNewAccount() && shouldValidateNewAccount();

		if (shouldValidateNewAccount) {
			if (!getAccount().isUsernameValid()) {
				wizard.setPendingMessage(MessageLevel.ERROR,
						Messages.getString("CreateNewAccountDialog.InvalidNASUsername"));
			} else if (getAccount().isNewAccount() && !getAccount().isEmailValid()) {
				wizard.setPendingMessage(MessageLevel.ERROR,
						Messages.getString("CreateNewAccountDialog.InvalidEmail"));
			} else if (!getAccount().isPasswordValid()) {
				if (getAccount().getPassword().length() < DeviceDiscoveryWizard.pageCount) {
					wizard.setPendingMessage(MessageLevel.ERROR,
							Messages.getString("CreateNewAccountDialog.PasswordTooShort"));
				} else if (!getAccount().getPassword().equals(getAccount().getConfirmPassword())) {
					// Reached when the password fails validation, is not too short and differs
					// from its confirmation; an invalid password that matches its confirmation
					// sets no message.
					wizard.setPendingMessage(MessageLevel.ERROR,
							Messages.getString("Error.CreateAccountWizardFacade.6"));
				}
			}
		}
		wizard.showPendingMessage();
		wizard.getFooterPane().refresh();
	}

	private boolean shouldValidateNewAccount() {
		return getAccount().isReadyToSubmit() && !getAccount().isValid();
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
	}

	/**
	 * Updates the header from the model, then shows the model's error message once: clearing it
	 * after handing it to the wizard keeps the next refresh from showing it again. Focus then
	 * moves to the username field of the current mode.
	 */
	@Override
	public void refresh2() {
		super.refresh2();
		headerLabel.setText(getAccount().getDeviceName());
		final String accountErrorMessage = getAccount().getErrorMessage();
		if (accountErrorMessage != null) {
			wizard.setPendingMessage(MessageLevel.ERROR, accountErrorMessage);
			getAccount().clearErrorMessage();
			wizard.showPendingMessage();
		}

		if (getAccount().isNewAccount()) {
			usernameText.forceFocus();
		} else {
			existingUsernameText.forceFocus();
		}
	}

	/**
	 * Casts the superclass model to AccountPageModel; getModel and getPageModel both delegate
	 * here, so all three return the same object.
	 */
	public AccountPageModel getAccount() {
		return (AccountPageModel) super.getModel();
	}

	@Override
	public PaneModel getModel() {
		return getAccount();
	}

	@Override
	public PaneBinding getPageModel() {
		return getAccount();
	}
}
