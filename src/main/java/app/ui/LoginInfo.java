package app.ui;

import java.util.regex.Pattern;

/**
 * Model of the account dialog: the account name, the password and the recovery email. A model
 * built for a known account keeps that account; the dialog then only asks for its password.
 */
public class LoginInfo extends DialogBase {
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

	private Handle identity;
	private final boolean identityFixed;
	private String password;
	private String email;

	public LoginInfo() {
		this.identityFixed = false;
	}

	public LoginInfo(Handle identity, String password) {
		this.identity = identity;
		this.password = password;
		this.identityFixed = true;
	}

	@Override
	public String getTitle() {
		return Messages.getString("CreateNewAccountDialog.title");
	}

	@Override
	public ActionItem getHeader() {
		return new ActionItem(getTitle(), Messages.getString("CreateNewAccountDialog.header"));
	}

	@Override
	public Footer createFooter() {
		return new Footer(DialogMessages.getOkText(), DialogMessages.getTextOne());
	}

	@Override
	public boolean hasMessageArea() {
		return true;
	}

	public Handle getIdentity() {
		return identity;
	}

	public boolean isIdentityFixed() {
		return identityFixed;
	}

	public String getPassword() {
		return password;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * @return the reason why the input cannot be taken, or null when it can
	 */
	public String check(String name, String password, String verify, String email) {
		if (identityFixed) {
			return password.length() == 0 ? Messages.getString("CreateNewAccountDialog.PasswordTooShort") : null;
		}
		if (!Handle.isValid(name)) {
			return Messages.getString("CreateNewAccountDialog.InvalidUsername");
		}
		if (!password.equals(verify)) {
			return Messages.getString("Error.CreateAccountWizardFacade.6");
		}
		if (password.length() < 6) {
			return Messages.getString("CreateNewAccountDialog.PasswordTooShort");
		}
		if (email.length() > 0 && !EMAIL.matcher(email).matches()) {
			return Messages.getString("CreateNewAccountDialog.InvalidEmail");
		}
		return null;
	}

	/**
	 * Takes the input after checking it; for a new account the account is registered with the
	 * server, which blocks until a key pair has been generated.
	 */
	public void apply(String name, String password, String verify, String email) throws UserException, InterruptedException {
		String problem = check(name, password, verify, email);
		if (problem != null) {
			throw new UserException(problem, false);
		}
		if (!identityFixed) {
			try {
				this.identity = new Handle(name);
			} catch (InvalidFileNameException e) {
				throw new UserException(Messages.getString("CreateNewAccountDialog.InvalidUsername"), e, false);
			}
			try {
				ElementKey accountKey = DomainApplication.getIndexer().getKeyForType((byte) 11);
				byte node = SettingsHolder.getInstance().getConfig().getNetwork().getNodeId();
				UserAccount account = new UserAccount(identity, new EmailContact(email, email.length() > 0), accountKey, node);
				UserSession2.createAccount(new KeyPairGeneratorThread().awaitPair(), account, null, password, verify, null);
			} catch (InvalidEmailException e) {
				throw new UserException(Messages.getString("CreateNewAccountDialog.InvalidEmail"), e, false);
			}
		}
		this.password = password;
		this.email = email;
	}
}
