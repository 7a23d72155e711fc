package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login or new-account form; fields start empty and are cleared whenever the mode changes.
 */
public class AccountPageModel extends PaneModel {
	@SuppressWarnings("unused")
	private static final Logger log = LoggerFactory.getLogger(AccountPageModel.class);

	private boolean newAccount = false;

	private String username = "";
	private String password = "";
	private String confirmPassword = "";
	private String email = "";
	private String hint = "";
	private String errorMessage = null;
	private UserSession2 account;

	@Override
	public boolean isNextEnabled() {
		return isValid();
	}

	public AccountPageModel(DeviceDiscoveryWizard context) {
		super(context);
	}

	@Override
	public boolean isFinishEnabled() {
		return true;
	}

	@Override
	public void initialize() {
		notifyChanged();
	}

	@Override
	public String getHeader() {
		return Messages.getString("DeviceDiscovery.wizard.pageLanladexAccount.header");
	}

	@Override
	public int getBackPageIndex() {
		return 1;
	}

	/**
	 * Returns page 12 on success and the error page 6 on a user error, with the message kept for
	 * the view.
	 */
	@Override
	public int getForwardPageIndex() throws InterruptedException {
		errorMessage = null;

		try {
			if (newAccount) {
				sendAccountRequest();
				
				login();

				// The password is handed to the wizard so the device step can reuse it.
				getWizard().setMessage(password);
				
				try {
					// Default-user setup failures are reported but do not fail account creation;
					// invalid file names are ignored.
					StorageNode defaultUser = account.getSyncController().getUser();
					defaultUser.setType(0);
					defaultUser.addFolder(Messages.getString("DefaultUser.photos"));
					defaultUser.addFolder(Messages.getString("DefaultUser.videos"));
					defaultUser.addFolder(Messages.getString("DefaultUser.music"));
					defaultUser.addFolder(Messages.getString("DefaultUser.documents"));

				} catch (ContentException fe) {
					getWizard().reportError(new UserException(Messages.getString("Error.DefaultUser.fail"), fe));

				} catch (InvalidFileNameException e) {

				} catch (ServiceException e) {
					getWizard().reportError(new UserException(Messages.getString("Error.DefaultUser.fail"), e));
				}
			} else {
				login();

			}
		} catch (UserException e) {
			errorMessage = e.getLocalizedMessage();
			notifyChanged();
			return getErrorPage();
		}

		// The device name is the sanitized username, set only after login succeeded.
		getWizard().setDeviceName(UsersConfigurationPageFacade.sanitizeName(username));
		return 12;
	}

	private void login() throws InterruptedException, UserException {
		LoginService loginService = new LoginService(SettingsHolder.getInstance());
		account = loginService.login(username, password, false);
		getWizard().setSelectedDevice(account);
		getWizard().getSession().initialize(account);
	}

	private void sendAccountRequest() throws InterruptedException, UserException {
		try {
			Handle handle = new Handle(username);
			// Key index 11 and the node id from settings go into the new account record.
			ElementKey bulberKey = DomainApplication.getIndexer().getKeyForType((byte) 11);
			byte node = SettingsHolder.getInstance().getConfig().getNetwork().getNodeId();
			EmailContact emailContact = new EmailContact(email, true);
			UserAccount userAccount = new UserAccount(handle, emailContact, bulberKey, node);
			// Blocks until a key pair has been generated, which can take a while.
			UserSession2.createAccount(new KeyPairGeneratorThread().awaitPair(), userAccount, null, password, hint, null);
		} catch (InvalidFileNameException e) {
			throw new UserException(e, false);
		} catch (InvalidEmailException e) {
			throw new UserException(Messages.getString("Error.Formatter.EmailAddress", email), e, false);
		}
	}

	public int getErrorPage() {
		return 6;
	}

	public boolean isNewAccount() {
		return newAccount;
	}

	/**
	 * Resets all fields first so values typed in one mode never leak into the other.
	 */
	public void setNewAccount(boolean newAccount) {
		resetForm();
		this.newAccount = newAccount;
	}

	private void resetForm() {
		username = "";
		password = "";
		confirmPassword = "";
		email = "";
		hint = "";
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public String getDeviceName() {
		return getWizard().getCustomLabel();
	}

	private boolean isNewAccountValid() {
		return isUsernameValid() && isEmailValid() && isPasswordValid();
	}

	private boolean isLoginValid() {
		return (username.length() > 0 && isPasswordValid());
	}

	public boolean isValid() {
		return newAccount ? isNewAccountValid() : isLoginValid();
	}

	/**
	 * Only checks that fields are non-empty; isValid applies the format and length rules.
	 */
	public boolean isReadyToSubmit() {
		return newAccount ? hasAccountFields() : hasLoginFields();
	}

	private boolean hasLoginFields() {
		return (username.length() > 0 && password.length() > 0);
	}

	private boolean hasAccountFields() {
		return (username.length() > 0 && email.length() > 0 && password.length() > 0 && confirmPassword.length() > 0);
	}

	public boolean isUsernameValid() {
		String name = username;
		return UsersConfigurationPageFacade.isValidEmail(name) && UsersConfigurationPageFacade.matchesLoginName(name);
	}

	public boolean isEmailValid() {
		String theEmail = email;
		return UsersConfigurationPageFacade.isPlainEmail(theEmail);
	}

	/**
	 * The minimum length is taken from DeviceDiscoveryWizard.pageCount; confirmation must match
	 * only for new accounts.
	 */
	public boolean isPasswordValid() {
		return password.length() >= DeviceDiscoveryWizard.pageCount && (!isNewAccount() || password.equals(confirmPassword));
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void clearErrorMessage() {
		errorMessage = null;
	}
}
