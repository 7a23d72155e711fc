/*
 * Backs the add-member dialog. It collects a real name, a user name and an email, validates them,
 * and on submit creates a new account, adds it to the session's contacts and sends an invitation.
 * submit first rejects a handle that is already in the directory. Unless setExistingSelected was
 * called, it then looks up accounts by email and stops early if any live ones exist, leaving them
 * for hasMatches and getFirstMatchName. setEmail clears both that choice and the matches. created
 * is set only after creation, the contact grant and the invitation have all returned.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class AddMemberModel
	extends DialogBase
{

	private UserSession2 session;

	private DefaultName user;
	private String realName;
	private String userName;
	private String email;

	/**
	 * Key pair generator created together with the model; createAccount waits on its pair, so the
	 * pair is needed only at submit time.
	 */
	private KeyPairGeneratorThread keys;

	private ElementKey newAccount;
	private boolean useExisting;
	/**
	 * Set from outside through setMatchesFound; getSelectedMatch then returns the first entry of
	 * matches.
	 */
	private boolean matchesFound;

	private boolean created;

	/**
	 * When true, each real-name change derives the user name again and overwrites whatever was
	 * typed.
	 */
	private boolean autoFillUserName;
	private List<StorageNode> matches;

	public AddMemberModel(UserSession2 session, DefaultName user)
	{
		this.session = session;
		keys = new KeyPairGeneratorThread();
		this.user = user;

		this.realName = "";
		this.userName = "";
		this.email = "";

		this.created = false;
		this.useExisting = false;
		this.autoFillUserName = false;
		this.matches = null;

	}

	public DefaultName getUser()
	{
		return user;
	}

	public void setExistingSelected()
	{
		this.useExisting = true;
	}

	public void setMatchesFound()
	{
		this.matchesFound = true;
	}

	/**
	 * Prefers the account created by submit, looked up by its key. Otherwise it returns the first
	 * email match once matchesFound is set, and otherwise null.
	 */
	public StorageNode getSelectedMatch()
	{
		if (created) {
			return (StorageNode) session.getSyncController().lookup(newAccount);
		}
		else if (matchesFound) {
			return matches.get(0);
		}
		else {
			return null;
		}
	}

	public void setRealName(String name)
	{
		this.realName = name;
		if (autoFillUserName) {
			deriveUserName();
		}
	}

	private void deriveUserName()
	{
		// Names of four characters or fewer leave userName as it was: "Anna" keeps the previous
		// value, while "Annabel" is replaced by its sanitized form.
		if (realName.length() > 4) {
			FileName sanitizedName = Handle.sanitize(realName);
			userName = sanitizedName.getName();
		}
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setEmail(String email)
	{
		this.email = email;
		// A new address invalidates earlier matches and the choice to go past them, so the next
		// submit searches again.
		this.useExisting = false;
		this.matches = null;
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("AddCompanyMemberFacade.title");
	}

	@Override
	public ActionItem getHeader()
	{
		return new ActionItem(Messages.getString("AddCompanyMemberFacade.header", getUser()),
			Messages.getString("AddCompanyMemberFacade.sub"));
	}

	@Override
	public Footer createFooter()
	{
		return new Footer(DialogMessages.getCreateText(), DialogMessages.getTextOne());
	}

	private boolean hasRequiredFields()
	{
		return realName.length() > 0 && userName.length() > 0 && email.length() > 0;
	}

	public ValidationResult validate()
	{
		// While any field is still empty no message is returned. Otherwise the checks run in the
		// order real name, user name, email, and the first failure is reported.
		if (hasRequiredFields()) {

			if (!isRealNameValid(realName)) {
				return new ValidationResult(MessageLevel.ERROR, Messages.getString(
					"AddCompanyMemberFacade.status.invalidRealName"));
			}

			if (!isUserNameValid(userName)) {
				return new ValidationResult(MessageLevel.ERROR, Messages.getString(
					"CreateNewAccountDialog.InvalidUsername"));
			}

			if (!isEmailValid(email)) {
				return new ValidationResult(MessageLevel.ERROR, Messages.getString(
					"AddCompanyMemberFacade.status.invalidEmail"));
			}

		}

		return null; // no error
	}

	public boolean isValid()
	{
		return isRealNameValid(realName) && isUserNameValid(userName) && isEmailValid(email);
	}

	private static boolean isEmailValid(String email)
	{
		// Needs a well-formed address that Formatter does not classify as disposable.
		return Formatter.isValidEmail(email) && !Formatter.isDisposableEmail(email);
	}

	private static boolean isUserNameValid(String userName)
	{
		// A user name must be portable as a file name and must also be accepted by the Handle
		// constructor.
		if (!FileName.isPortableName(userName)) {
			return false;
		}
		try {
			new Handle(userName);
			return true;
		}
		catch (InvalidFileNameException e) {
			return false;
		}
	}

	private static boolean isRealNameValid(String userName)
	{
		try {
			new FileName2(userName);
			return true;
		}
		catch (InvalidFileNameException e) {
			return false;
		}
	}

	public void submit()
		throws InterruptedException, UserException
	{
		// Callers must check isValid first; the checked exceptions caught below are then treated
		// as impossible.
		assert (isValid());
		try {
			Handle handle = new Handle(userName);
			// Throws UserException before anything is looked up or created if the handle is
			// already registered.
			ensureUserNameFree(handle);
			if (!useExisting) {
				matches = findMatches(email);
				// Live matches end the submit without creating anything; the caller sees them
				// through hasMatches.
				if (!matches.isEmpty()) {
					return;
				}
			}
			// The same random token goes into the new account as its secret and into the
			// invitation.
			String token = RandomStrings.generate(10);
			newAccount = createAccount(handle, token, realName, email);
			// The contact grant and the invitation come only after the account exists, because
			// both take its key.
			addToContacts(newAccount);
			sendInvitation(newAccount, handle, token);
			created = true;

		}
		catch (NameTooShortException e) {
			throw new RuntimeException("should not occur", e);
		}
		catch (InvalidFileNameException e) {
			throw new RuntimeException("should not occur", e);
		}
	}


	private void addToContacts(ElementKey id)
		throws UserException
	{
		try {
			if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
			Transaction trx = new GrantAccessTransaction(
				session.getSyncController().getNodeSpace().getContacts(), id,
				Messages.getString("AddCompanyMemberFacade.addUserToContacts"), true);
			trx.registerNonBlocking();
			trx.awaitCompletion();
		}
		catch (ContentException e) {
			throw new UserException("AddCompanyMemberFacade.addToContacts", e, false);
		}
		catch (ServiceException e) {
			throw new UserException("AddCompanyMemberFacade.addToContacts", e, false);
		}

	}


	private List<StorageNode> findMatches(String email)
		throws UserException
	{
		try {
			List<StorageNode> result = new ArrayList<StorageNode>();

			RedeemService dir = session.getServiceContext().getRedeemService();
			EmailContact address = new EmailContact(email, false);
			ElementKey[] entries = dir.findByEmail(address);
			// A null answer from the directory is treated like no entries and gives an empty list.
			if (entries != null) {
				for (ElementKey entryId : entries) {
					StorageNode node = (StorageNode) session.getSyncController().lookup(entryId);
					try {
						node.load();
						if (!node.isDeleted()) { // Add non-deleted node
							result.add(node);
						}
					}
					catch (ContentException e) {
						// A load failure on a deleted entry just drops that entry; any other
						// failure aborts the search.
						if (!e.isDeleted()) {
							throw new UserException(Messages.getString(
								"AddCompanyMemberFacade.error"), e);
						}
					}
				}
			}

			return result;
		}
		catch (ChainedIOException e1) {
			throw new UserException(Messages.getString("AddCompanyMemberFacade.error"), e1);
		}
		catch (SerializableException e) {
			throw new UserException(Messages.getString("AddCompanyMemberFacade.error"), e);
		}
	}

	private void ensureUserNameFree(Handle handle)
		throws UserException
	{
		try {
			RedeemService dir = session.getServiceContext().getRedeemService();
			ElementKey otherAccount = dir.findByHandle(handle);
			if (otherAccount != null) {
				// The message depends on the kind of key that holds the handle: isTypeEleven keys
				// get the user-name message, other keys get the general name message.
				if (otherAccount.isTypeEleven()) {
					throw new UserException(Messages.getString(
						"AddCompanyMemberFacade.error.userNameAlreadyTaken", handle.getName()), false);
				}
				else {
					throw new UserException(Messages.getString(
						"AddCompanyMemberFacade.error.nameAlreadyTaken", handle.getName()), false);
				}
			}
		}
		catch (ChainedIOException e) {
			throw new UserException(Messages.getString("AddCompanyMemberFacade.error"), e);
		}
	}

	private void sendInvitation(ElementKey newAccount, Handle userName, String token)
		throws UserException
	{
		try {

			StorageNode root = session.getSyncController().getUser();
			String r = getEmailText(root);

			RedeemService dir = session.getServiceContext().getRedeemService();
			// The invitation carries the inviting user's id and sender text, the new account key,
			// the handle, the real name and the token, plus the target name and the root's folder
			// stats.
			dir.invite(root.getId(), r, newAccount, userName, realName, token,
				this.user, root.getFolderStats());
		}
		catch (ChainedIOException e) {
			throw new UserException(Messages.getString(
				"AddCompanyMemberFacade.error.email"), e);
		}
		catch (SerializableException e) {
			throw new UserException(Messages.getString(
				"AddCompanyMemberFacade.error.email"), e);
		}
		catch (ContentException e) {
			throw new RuntimeException("should not occur", e);
		}
	}

	private String getEmailText(StorageNode root)
	{
		// The sender text is the root node's description when it has one, and its name otherwise.
		return root.getDescriptionSource() == null ? root.getNameString() : root.getDescriptionSource().getString();
	}

	private ElementKey createAccount(Handle handle, String secret, String realName, String email)
		throws InterruptedException, UserException
	{
		try {
			ResolvedTypeView ams = session.getServiceContext();
			KeyTypeResolver typeSource = ams.getKeyTypeResolver();

			// A fresh key for the new account comes from the indexer; submit stores it in
			// newAccount.
			ElementKey newUserAccount = DomainApplication.getIndexer().getKeyForType((byte) 11);

			EmailContact emailAddress = new EmailContact(email, realName, true);
			// The node id from the network settings is passed to UserAccount as its flags byte.
			byte flags = SettingsHolder.getInstance().getConfig().getNetwork().getNodeId();

			UserAccount newAccount = new UserAccount(handle, emailAddress, newUserAccount, flags);
			// The account takes the country that the redeem service reports for the server.
			CountryCode serverCountry = ams.getRedeemService().getServerCountry();
			newAccount.setCountry(serverCountry);
			try {
				GroupModel model = session.getUserContext();
				// keys.awaitPair may block until the generator has a pair; an interrupt ends
				// submit with InterruptedException.
				LoginStage entry = new LoginStage(typeSource, model.getFilter(), newAccount,
					new FileName2(realName), model.getUserKey(), secret, keys.awaitPair());
				// The creation is performed by handing the stage to the waiter's applyBuilder;
				// only after that is the key returned.
				ams.getWaiter().applyBuilder(entry);
				return newUserAccount;
			}
			catch (ContentException e) {
				throw new RuntimeException("should not occur", e);
			}
		}
		catch (ChainedIOException e) {
			throw new UserException(Messages.getString("AddCompanyMemberFacade.error"), e);
		}
		catch (InvalidFileNameException e) {
			throw new RuntimeException("should not occur");
		}
		catch (InvalidEmailException e) {
			// A malformed address becomes a user-facing error that names the email.
			throw new UserException(Messages.getString("Error.Formatter.EmailAddress", email),
				e, false);
		}
		catch (ServiceException e) {
			throw new UserException(Messages.getString("AddCompanyMemberFacade.error"), e);
		}

	}

	public boolean isCreated()
	{
		return created;
	}

	public boolean hasMatches()
	{
		// False both before any search (matches is null) and after a search that found nothing.
		return matches != null && !matches.isEmpty();
	}

	public String getFirstMatchName()
	{
		if (matches == null) {
			return null;
		}
		else if (matches.isEmpty()) {
			return null;
		}
		else {
			return matches.get(0).getDisplayName();
		}
	}

	public void setAutoFillUserName(boolean autoFillUserName)
	{
		this.autoFillUserName = autoFillUserName;
		// Enabling auto-fill derives a user name at once from the current real name.
		if (autoFillUserName) {
			deriveUserName();
		}
	}

}
