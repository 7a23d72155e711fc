/*
 * Holds an editable, in-memory copy of a NAS device's user accounts for a settings page and writes
 * it back on commit. Edits only change UserEntry states and fields in the users list. ADDED and
 * INVITED entries are new, while CHANGED and DELETED mark users already on the device. commit
 * merges in device users that are not yet listed, then applies deletions, updates and creations in
 * that order through the device interfaces. The list is loaded lazily by findUser or getUsers, and
 * reload discards pending edits. Static helpers look up contacts, keys and names of the logged-in
 * session's account and cache its contacts, name and email for all instances.
 */
package app.ui;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.exception.UnknownErrorException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsersConfigurationPageFacade
{
	/**
	 * Login names of 1 to 20 characters. The first and last may not be one of the listed
	 * punctuation signs, a space, an underscore or a hyphen; inner characters may be underscores
	 * or hyphens. For example a_b matches, while _ab and ab- do not.
	 */
	private static final Pattern NAME_PATTERN = Pattern.compile("[^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ _-]([^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ ]{0,18}[^]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ _-])?");
	/**
	 * Contacts of the logged-in account, loaded on first use by the static lookups and shared by
	 * all instances. It is null while never loaded or after a failed load, so the next lookup
	 * tries again.
	 */
	private static List<AbstractLink> m_contacts;
	/**
	 * Cached label of the session user; stays null until a lookup succeeds.
	 */
	private static String ownName;
	private static String ownEmail;
	private static final Logger log = LoggerFactory.getLogger(UsersConfigurationPageFacade.class);
	private final NasDevice device;

	/**
	 * Returns the key, as text, of the contact whose display name equals name, or null. If name is
	 * the session's own name, the session user's key is taken first, but a matching contact found
	 * in the loop replaces it. The first matching contact wins, and contacts whose data cannot be
	 * read are skipped.
	 */
	public static String getContactKey(final String name)
	{
		final String[] result = new String[1];
		if (m_contacts == null)
		{
			m_contacts = loadContacts();
		}
		ElementKey user = null;
		if (name.equals(getOwnName()))
		{
			try
			{
				user = Session2.getCurrent().getUser().getItemId();
			}
			catch (final ContentException e)
			{
				user = null;
			}
			catch (final NotLoggedInException e)
			{
				// Unlike a content error, a missing login is not tolerated and escapes as an
				// unchecked exception.
				throw new RuntimeException(e);
			}
		}
		// A failed load leaves m_contacts null; an empty list is iterated instead.
		for (final AbstractLink link : m_contacts != null ? m_contacts : new ArrayList<AbstractLink>())
		{
			try
			{
				if (link.getDisplayItem().getName().equals(name))
				{
					final StorageNode profile = (StorageNode) link.resolve();
					user = profile.getItemId();
					break;
				}
			}
			catch (final ContentException ex)
			{
			}
		}

		if (user == null)
		{
			result[0] = null;
		}
		else
		{
			result[0] = user.toString();
		}

		return result[0];
	}

	/**
	 * Looks up the thumbnail of the contact with the given {@code name} among the contacts of the currently logged in user.
	 *
	 * @param name
	 *            the name of the contact you are searching for.
	 *
	 * @return the thumbnail of the contact or {@code null} if no such contact exists or it is not available
	 */
	public static ImageRef findUserByContactName(final String name) throws InterruptedException
	{
		if (StringUtil.isEmpty(name))
		{
			return null;
		}
		if (m_contacts == null)
		{
			m_contacts = loadContacts();
		}
		if (m_contacts == null)
		{
			return null;
		}
		for (final AbstractLink link : m_contacts)
		{
			final StorageNode user = (StorageNode) link.resolve();
			try
			{
				// Each contact is waited on in turn before its name is compared, so the time taken
				// grows with the number of contacts checked.
				user.waitFor(1000);
				if (name.equals(user.getNameString()))
				{
					if (user.hasThumbnail())
					{
						final ThumbnailBlob blob = user.getImage((byte) 53);
						return new Thumbnail(blob).obtain();
					}
					else
					{
						return null;
					}
				}
			}
			catch (final ContentException e)
			{
				// One unreadable contact ends the whole search with null, whereas getContactKey
				// skips such a contact.
				return null;
			}
		}

		return null;
	}

	/**
	 * Searches the session's node space for valueOf and returns the primary key of the first hit
	 * whose profile name equals valueOf exactly. Null, empty or unmatched input gives null, and a
	 * UserException from reading a hit's name ends the search.
	 */
	public static ElementKey findElementKey(final Session2 session, final String valueOf) throws UserException
	{
		if (valueOf != null && valueOf.length() > 0)
		{
			try
			{
				final WeightedItem[] result = new QueryRunner2().search(session.getNodeSpace().getOwner(), valueOf,
						(byte) 5, 100, false);
				for (final WeightedItem searchResult : result)
				{
					final ElementKey key = searchResult.getKey().getPrimaryKey();
					final String elementUserName = getElementUserName(session, key);
					if (valueOf.equals(elementUserName))
					{
						return key;
					}
				}
			}
			catch (final IOException ex)
			{
				throw new UserException("could not get element key for " + valueOf, ex);
			}
			catch (final SerializableException ex)
			{
				throw new UserException("could not get element key for " + valueOf, ex);
			}
		}
		return null;
	}

	/**
	 * Returns the profile name of the first child of the key's root folder when that folder is a
	 * StorageNode, otherwise null. Read failures are logged and rethrown as UserException.
	 */
	public static String getElementUserName(final Session2 session, final ElementKey key) throws UserException
	{
		final Container container = session.getRootFolder(key);
		if (container instanceof StorageNode)
		{
			try
			{
				final StorageNode user = (StorageNode) container.getChild(0);
				final Handle profile = user.getProfile();
				return profile.getName();
			}
			catch (final ContentException e)
			{
				log.warn("could not get user for " + key, e);
				throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), e, true);
			}
			catch (final InterruptedException e)
			{
				log.warn("could not get user for " + key, e);
				throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getLanladexUser"), e, true);
			}
		}
		return null;
	}

	/**
	 * Lists and resolves the node space's children and waits for each one before returning them as
	 * a list that still accepts the appended user.
	 */
	@SuppressWarnings({ "unchecked" })
	private static List<AbstractLink> loadContacts()
	{
		List<AbstractLink> contacts = null;
		try
		{
			// Stays null if loading fails; callers then search no contacts.
			// The current user is appended last.
			getSession().getNodeSpace().getChildAt(0);
			contacts = getSession().getNodeSpace().listChildren(true, true);
			AbstractLink.resolveAll(contacts);
			for (final AbstractLink link : contacts)
			{
				final AbstractFileItem2 item = link.resolve();
				item.waitFor(0);
			}
			contacts.add(new WrappedItem(getSession().getUser()));
		}
		catch (final ContentException e)
		{
			log.warn("could not get contacts", e);
		}
		catch (final InterruptedException e)
		{
			log.warn("could not get contacts", e);
		}
		return contacts;
	}

	/**
	 * Syntax check through Handle only; unlike isPlainEmail, it does not reject disposable
	 * addresses.
	 */
	public static boolean isValidEmail(final String email)
	{
		return Handle.isValid(email);
	}

	/**
	 * Whole-string match against NAME_PATTERN; a null name throws.
	 */
	public static boolean matchesLoginName(final String name)
	{
		return NAME_PATTERN.matcher(name).matches();
	}

	/**
	 * Turns free text into a login candidate. Each run of the punctuation and space signs excluded
	 * by NAME_PATTERN becomes one underscore, then leading and trailing underscores and hyphens
	 * are cut. For example, a..b followed by a space becomes a_b_ and then a_b.
	 */
	public static String sanitizeName(final String name)
	{
		final String result = name.replaceAll("[]\\[\"#$%&'()*+,./:;<=>?@\\^`{|}~ ]+", "_").replaceAll("^[_-]+", "")
				.replaceAll("[_-]+$", "");
		return result;
	}

	/**
	 * True for syntactically valid addresses that Formatter does not classify as disposable.
	 */
	public static boolean isPlainEmail(final String email)
	{
		return Formatter.isValidEmail(email) && !Formatter.isDisposableEmail(email);
	}

	/**
	 * When true, commit and canAddMore apply no user limit, and deleteUser also removes a share
	 * whose removal was confirmed.
	 */
	private boolean sharing = false;
	/**
	 * Editable entries; null until loadUsers runs through getUsers, findUser or reload. canRemove,
	 * canAddMore, commit and isNameFree read the list without loading it, so one of those must
	 * have run first.
	 */
	private List<UserEntry> users;

	UsersConfigurationPageFacade(final NasDevice device)
	{
		this.device = device;
	}

	public boolean isSharing()
	{
		return sharing;
	}

	public void setSharing(final boolean sharing)
	{
		this.sharing = sharing;
	}

	/**
	 * Queues an invited, non-admin, notified user for commit and returns the generated login. The
	 * login comes from the email's local part: john.doe@host gives john_doe, or john_doe2 if that
	 * login already exists.
	 */
	public String addInvitedUser(final String email) throws UserException
	{
		if (!Formatter.isValidEmail(email))
		{
			throw new UserException("Adding user failed. Email not valid: " + email + ".", false);
		}

		final UserEntry entry = new UserEntry(null, UserChangeType.INVITED);
		entry.ensureLock();
		final SimpleUserWrapper wrapper = entry.getEditedUser();

		// uniqueLogin calls userExists, which loads the list if needed, so users is non-null by
		// the time of the add below.
		final String uniqueLogin = uniqueLogin(email);
		wrapper.setLogin(uniqueLogin);
		wrapper.setEmail(email);
		wrapper.setAdmin(false);
		entry.setNotify(true);
		users.add(entry);
		return uniqueLogin;
	}

	/**
	 * Queues a new user for commit once the login is known to be free. A given account name must
	 * resolve through findElementKey. Its key is then attached and the entry locked; without an
	 * account name, the entry stays keyless and unlocked.
	 */
	public void addUser(final String login, final String email, final String password, final String lanladex_account,
			final boolean admin, final boolean notify) throws UserException
	{
		if (userExists(login))
		{
			throw new UserException(Messages.getString("ProUsersConfigurationPagePane.error.useralreadyexists", login), false);
		}

		final UserEntry entry = new UserEntry(null, UserChangeType.ADDED);
		if (!StringUtil.isEmpty(lanladex_account))
		{
			final ElementKey elementKey = findElementKey(getSession(), lanladex_account);
			if (elementKey == null)
			{
				throw new UserException(Messages.getString("ProUsersConfigurationPagePane.error.wualauserdoesnotexist", lanladex_account), false);
			}
			entry.ensureLock();
			entry.setKey(elementKey);
		}
		final SimpleUserWrapper wrapper = entry.getEditedUser();
		wrapper.setLogin(login);
		wrapper.setEmail(email);
		wrapper.setAdmin(admin);
		wrapper.setLanladex_account(lanladex_account);
		entry.setPassword(password);
		entry.setNotify(notify);

		users.add(entry);
	}

	/**
	 * Refuses null entries, the device's own login, and callers whose device login is not admin.
	 * It also refuses when isNameFree reports no other existing, non-deleted user, so the last
	 * live account cannot be removed.
	 */
	public boolean canRemove(final UserEntry user) throws UserException
	{
		if (user == null || isNameFree(user))
		{
			return false;
		}
		if (device.getDeviceModel().getUsername().equals(user.getLogin()) || !isAdmin())
		{
			return false;
		}
		return true;
	}

	/**
	 * Admins may edit every entry; other users may edit only the entry whose original login equals
	 * the device login.
	 */
	public boolean canEdit(final UserEntry user) throws UserException
	{
		if (user == null)
		{
			return false;
		}
		if (isAdmin())
		{
			return true;
		}
		if (device.getDeviceModel().getUsername().equals(user.getLogin()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Without sharing, at most 10 non-deleted entries are allowed: with 9 active entries another
	 * may be added, with 10 it may not.
	 */
	public boolean canAddMore()
	{
		return isSharing() || countActiveUsers() < 10;
	}

	/**
	 * Device users missing from the list are merged in first, so the limit of 10 counts them too.
	 * The first failing device call throws and skips the remaining steps, while changes already
	 * written to the device stay.
	 */
	public void commit() throws InterruptedException, UserException
	{
		mergeDeviceUsers();

		if (!isSharing() && countActiveUsers() > 10)
		{
			throw new UserException(Messages.getString("UsersConfigurationPagePane.tooManyUsers", 10), false);
		}

		for (final UserEntry entry : users)
		{
			if (entry.getState() == UserChangeType.DELETED)
			{
				deleteUser(entry);
			}
		}
		for (final UserEntry entry : users)
		{
			if (entry.getState() == UserChangeType.CHANGED)
			{
				updateUser(entry);
			}
		}
		// ADDED and INVITED fall through to the same creation; every other state is left alone.
		for (final UserEntry entry : users)
		{
			switch (entry.getState())
			{
			case ADDED:
			case INVITED:
				createUser(entry);
			}
		}
	}

	/**
	 * Counts every entry except DELETED ones, pending additions included.
	 */
	private int countActiveUsers()
	{
		int count = 0;
		for (final UserEntry each : users)
		{
			switch (each.getState())
			{
			case ADDED:
			case INVITED:
			case CHANGED:
			case UNMODIFIED:
				count++;
				break;
			}
		}
		return count;
	}

	/**
	 * Tries the sanitized local part, then appends 2, 3 and so on until userExists finds no match.
	 * It needs an email containing @, which its caller checks beforehand.
	 */
	private String uniqueLogin(final String email) throws UserException
	{
		String login = sanitizeName(email.substring(0, email.indexOf('@')));
		if (userExists(login))
		{
			int i = 2;
			while (userExists(login + i))
			{
				i++;
			}
			login = login + i;
		}
		return login;
	}

	/**
	 * Removes the entry's account on the device; every failure is logged and rethrown as
	 * UserException.
	 */
	void deleteUser(final UserEntry user) throws UserException
	{
		try
		{
			final IUserManagement userManagement = device.getInterface(IUserManagement.class);
			// The second argument is true only when not sharing; when sharing, the user's share,
			// if any, is removed separately afterwards once its removal was confirmed.
			userManagement.removeUser(user.buildUser(), !isSharing());
			if (isSharing() && user.getShare() != null && user.isRemovalConfirmed())
			{
				final ISharingInterface sharing = device.getInterface(ISharingInterface.class);
				sharing.remove_share(user.getShare().getId());
			}
		}
		catch (final InterfaceUnavailableException e)
		{
			log.warn("could not delete user '" + user.getEditedLogin() + "' from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getEditedLogin()), e,
					true);
		}
		catch (final UserNotFoundException e)
		{
			log.warn("could not delete user '" + user.getEditedLogin() + "' from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getEditedLogin()), e,
					true);
		}
		catch (final TimeoutException e)
		{
			log.warn("could not delete user '" + user.getEditedLogin() + "' from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getEditedLogin()), e,
					true);
		}
		catch (final RoofException e)
		{
			log.warn("could not delete user '" + user.getEditedLogin() + "' from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.removeuser", user.getEditedLogin()), e,
					true);
		}
	}

	/**
	 * Does nothing when canRemove refuses.
	 */
	public void removeUser(final UserEntry user) throws UserException
	{
		if (!canRemove(user))
		{
			return;
		}
		// Entries not yet on the device are simply dropped; existing ones are marked DELETED for
		// commit to remove.
		if (user.getState() == UserChangeType.INVITED || user.getState() == UserChangeType.ADDED)
		{
			users.remove(user);
		}
		else
		{
			user.setState(UserChangeType.DELETED);
		}
	}

	/**
	 * Writes a CHANGED entry to the device. Admins push the edited account and any password, then
	 * re-register the account through NasUserManager when the password differs from the stored
	 * one, or otherwise re-invite it when the email changed. Non-admins can only change their own
	 * password in the device settings.
	 */
	void updateUser(final UserEntry user) throws InterruptedException, UserException
	{
		try
		{
			// Entries with id -1 are skipped without any device call.
			if (user.getId() == -1)
			{
				return;
			}
			final IUserManagement userManagement = device.getInterface(IUserManagement.class);
			final SimpleUserWrapper wrapper = user.buildUser();
			if (isAdmin())
			{
				userManagement.modifyUser(wrapper);
				// A non-null password is set even when it is empty; the re-registration below
				// needs a non-empty one.
				if (user.getPassword() != null)
				{
					// set the new password
					userManagement.setPassword(wrapper, user.getPassword());
				}

				// getStoredPassword is null for every user except the device's own login, so for
				// other users any non-empty password counts as changed. For self, retyping the
				// stored password skips this step.
				if (!StringUtil.isEmpty(user.getPassword()) && !CommonUtil.equalsIgnoreEmpty(user.getPassword(), getStoredPassword(user)))
				{
					// password changed
					device.getInterface(NasUserManager.class).addUser(user.buildUser(), user.getKey(), user.getPassword(),
							false, user.acquireLock());
				}
				else if (!StringUtil.isEmpty(user.getEditedEmail()) && !CommonUtil.equalsIgnoreEmpty(user.getEditedEmail(), user.getEmail()))
				{
					// e-mail changed: invite the user
					final String serverKey = SettingsHolder.getInstance().getConfig().getNetwork().getServerKey();
					device.getInterface(NasUserManager.class).addUser(user.buildUser(), getSession().getUser().getDisplayName(),
							getOwnEmail(), serverKey, user.getPassword(), false, user.acquireLock());
				}

				// Keeps the device settings in step with the own account's edited login and
				// password.
				if (isSelf(user))
				{
					device.applySettings(null, null, user.getEditedLogin(), user.getPassword(), null, false);
				}
			}
			else if (isSelf(user))
			{
				// Non-admin self edit: only the password is passed, with the last flag set to
				// true.
				device.applySettings(null, null, null, user.getPassword(), null, true);
			}
		}
		catch (final InterfaceUnavailableException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
		catch (final UserNotFoundException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
		catch (final RoofException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
		catch (final ContentException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
		catch (final TimeoutException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
		catch (final SerializableException e)
		{
			log.warn("could not edit user '" + user.getEditedLogin() + "' on device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.edituser", user.getEditedLogin()), e, true);
		}
	}

	/**
	 * Loads the list first if needed. A valid email is matched against emails; otherwise preferId
	 * selects matching on the original login and false on the edited login. All comparisons ignore
	 * case, and null input returns null.
	 */
	public UserEntry findUser(final String nameOrEmail, final boolean includeDeleted, final boolean preferId) throws UserException
	{
		if (nameOrEmail == null)
		{
			return null;
		}
		if (users == null)
		{
			loadUsers();
		}
		if (Formatter.isValidEmail(nameOrEmail))
		{
			return findUserByEmail(nameOrEmail, includeDeleted);
		}
		else if (preferId)
		{
			return findUserByLogin(nameOrEmail, includeDeleted);
		}
		else
		{
			return findUserByName(nameOrEmail, includeDeleted);
		}
	}

	/**
	 * The first match in list order wins. A deleted match is skipped rather than ending the
	 * search, unless includeDeleted is set.
	 */
	private UserEntry findUserByEmail(final String email, final boolean includeDeleted)
	{
		if (Formatter.isValidEmail(email))
		{
			for (final UserEntry each : users)
			{
				// An edited email takes precedence over the one read from the device.
				final String userEmail = (each.getEditedUser().getEmail() == null) ? each.getEmail() : each.getEditedUser().getEmail();
				if (email.equalsIgnoreCase(userEmail))
				{
					if (includeDeleted || each.getState() != UserChangeType.DELETED)
					{
						return each;
					}
				}
			}
		}
		return null;
	}

	private UserEntry findUserByLogin(final String login, final boolean includeDeleted)
	{
		for (final UserEntry each : users)
		{
			if (login.equalsIgnoreCase(each.getLogin()))
			{
				if (includeDeleted || each.getState() != UserChangeType.DELETED)
				{
					return each;
				}
			}
		}
		return null;
	}

	/**
	 * Matches the edited login, so a pending rename is found by its new name.
	 */
	private UserEntry findUserByName(final String name, final boolean includeDeleted)
	{
		for (final UserEntry each : users)
		{
			if (each.getEditedLogin().equalsIgnoreCase(name))
			{
				if (includeDeleted || each.getState() != UserChangeType.DELETED)
				{
					return each;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the list itself, so changes a caller makes to it are seen by commit.
	 */
	public List<UserEntry> getUsers() throws UserException
	{
		if (users == null)
		{
			loadUsers();
		}
		return users;
	}

	/**
	 * Replaces the list with the device's users, all UNMODIFIED. Without a connection or
	 * authentication, the list stays empty but non-null, so isOpen reports true and nothing is
	 * retried until reload.
	 */
	private void loadUsers() throws UserException
	{
		users = new ArrayList<UserEntry>();
		if (!device.isConnected())
		{
			return;
		}
		if(!device.isAuthenticated()) {
		  return;
		}
		try
		{
			try {
				for (final SimpleUserWrapper wrapper : device.getInterface(IUserManagement.class).listUsers())
				{
					users.add(new UserEntry(wrapper, UserChangeType.UNMODIFIED));
				}
			}
			catch (final NotAllowedException e)
			{
				// Without the right to list all users, only the own account is shown.
				addSelfUser();
			}
			catch (final UnknownErrorException e)
			{
				addSelfUser();
			}
		}
		catch (final InterfaceUnavailableException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
		catch (final TimeoutException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
		catch (final RoofException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
	}

	/**
	 * Adds, as UNMODIFIED, each device user whose login matches no entry's original login under an
	 * exact, case-sensitive comparison. Existing entries keep their pending states. Without the
	 * right to list users, nothing is added.
	 */
	private void mergeDeviceUsers() throws UserException
	{
		if (!device.isConnected())
		{
			return;
		}
		if(!device.isAuthenticated()) {
		  return;
		}
		try
		{
			try {
				for (final SimpleUserWrapper wrapper : device.getInterface(IUserManagement.class).listUsers())
				{
					final String login = wrapper.getLogin();
					boolean found = false;
					for (final UserEntry user : users)
					{
						if (user.getLogin().equals(login))
						{
							found = true;
							break;
						}
					}
					if (!found) {
					  users.add(new UserEntry(wrapper, UserChangeType.UNMODIFIED));
					}
				}
			}
			catch (final NotAllowedException e)
			{
				return;
			}
			catch (final UnknownErrorException e)
			{
				return;
			}
		}
		catch (final InterfaceUnavailableException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
		catch (final TimeoutException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
		catch (final RoofException e)
		{
			log.warn("could not get users from device " + device, e);
			throw new UserException(Messages.getString("UsersConfigurationPageFacade.error.getusers"), e, true);
		}
	}

	private void addSelfUser() throws RoofException, TimeoutException
	{
		final INasAuthInterface authInterface = device.getInterface(INasAuthInterface.class);
		// Waits up to 60000 ms for the device to return the logged-in account.
		final SimpleUser self = authInterface.mySelf_async().checkedGet(60000L, TimeUnit.MILLISECONDS);
		final UserEntry myselfEntry = new UserEntry(new SimpleUserWrapper(self), UserChangeType.UNMODIFIED);
		users.add(myselfEntry);
	}

	/**
	 * Creates an ADDED or INVITED entry on the device. Without a linked key, it adds a plain user,
	 * or sends an invitation from the session's own name and email when an edited email exists.
	 * With a key, it adds the user tied to that key.
	 */
	private void createUser(final UserEntry user) throws InterruptedException, UserException
	{
		try
		{
			final NasUserManager credentialStore = device.getInterface(NasUserManager.class);
			// use a random password if none was set
			String initialPassword = user.getPassword();
			// A missing or empty password is replaced by a random 10-character one.
			if (StringUtil.isEmpty(initialPassword))
			{
				initialPassword = RandomStrings.generate(10);
			}

			if (user.getKey() == null)
			{
				if (StringUtil.isEmpty(user.getEditedEmail()))
				{
					credentialStore.addUser(user.buildUser(), null, initialPassword, user.isNotify());
				}
				else
				{
					// invite user with this email
					if (!Formatter.isValidEmail(user.getEditedUser().getEmail()))
					{
						// This unchecked exception is not among those caught below, so it leaves
						// commit unwrapped.
						throw new IllegalArgumentException("Email must be set");
					}

					final String serverKey = SettingsHolder.getInstance().getConfig().getNetwork().getServerKey();
					credentialStore.addUser(user.getEditedUser(), getSession().getUser().getDisplayName(), getOwnEmail(), serverKey,
							initialPassword, user.isNotify(), user.acquireLock());
				}
			}
			else
			{
				credentialStore.addUser(user.buildUser(), user.getKey(), initialPassword, user.isNotify(), user.acquireLock());
			}
		}
		catch (final RoofException e)
		{
			log.warn("could not add user '" + user.getEditedLogin() + "' to device " + device, e);
			throw new UserException(Messages.getString("DeviceUsersService.error.adduser", user.getEditedLogin()), e, true);
		}
		catch (final TimeoutException e)
		{
			log.warn("could not add user '" + user.getEditedLogin() + "' to device " + device, e);
			throw new UserException(Messages.getString("DeviceUsersService.error.adduser", user.getEditedLogin()), e, true);
		}
		catch (final ContentException e)
		{
			log.warn("could not add user '" + user.getEditedLogin() + "' to device " + device, e);
			throw new UserException(Messages.getString("DeviceUsersService.error.adduser", user.getEditedLogin()), e, true);
		}
		catch (final SerializableException e)
		{
			log.warn("could not add user '" + user.getEditedLogin() + "' to device " + device, e);
			throw new UserException(Messages.getString("DeviceUsersService.error.adduser", user.getEditedLogin()), e, true);
		}
	}

	/**
	 * Reads and caches the session user's label after waiting on that node. Without a login, or on
	 * failure, it returns null and tries again on the next call.
	 */
	public static String getOwnName()
	{
		if (ownName == null)
		{
			try
			{
				final StorageNode current = Session2.getCurrent().getUser();
				current.waitFor(5000);
				ownName = current.getLabel();
			}
			catch (final NotLoggedInException e)
			{
			}
			catch (final ContentException e)
			{
				log.warn("could not get own name.", e);
			}
			catch (final InterruptedException e)
			{
				log.warn("could not get own name.", e);
			}
		}
		return ownName;
	}

	/**
	 * Caches the email from the session preferences; a null email or a missing login leaves the
	 * cache null, so later calls try again.
	 */
	public static String getOwnEmail()
	{
		if (ownEmail == null)
		{
			try
			{
				final String email = UserSession3.currentSettings().getPreferences().getEmail();
				if (email != null)
				{
					ownEmail = email;
				}
			}
			catch (final NotLoggedInException e)
			{
			}
		}
		return ownEmail;
	}

	/**
	 * The password saved with the device account; it is known only for the user the device session
	 * is logged in with.
	 */
	private String getStoredPassword(final UserEntry user)
	{
		return isSelf(user) ? device.getDeviceModel().getPassword() : null;
	}

	/**
	 * Exact, case-sensitive comparison of the device login with the entry's original login.
	 */
	public boolean isSelf(final UserEntry user)
	{
		if (device.getDeviceModel().getUsername().equals(user.getLogin()))
		{
			return true;
		}
		return false;
	}

	/**
	 * Looks up the device's own login by original login and checks that account's existing admin
	 * right; pending admin grants do not count.
	 */
	public boolean isAdmin() throws UserException
	{
		return hasRight(device.getDeviceModel().getUsername(), false, true);
	}

	/**
	 * True only when no other entry, compared by edited login, is existing and not deleted. With
	 * alice and bob both existing, isNameFree(alice) is false; once bob is DELETED it is true. A
	 * null entry gives false.
	 */
	public boolean isNameFree(final UserEntry above)
	{
		if (above == null)
		{
			return false;
		}
		for (final UserEntry user : users)
		{
			if (!user.getEditedLogin().equals(above.getEditedLogin()))
			{
				if (user.isExisting() && user.getState() != UserChangeType.DELETED)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * True if the non-deleted entry found already exists with admin rights, or, when
	 * includePending is set, if it is an ADDED entry whose edited user is admin.
	 */
	public boolean hasRight(final String nameOrEmail, final boolean includePending, final boolean preferId) throws UserException
	{
		final UserEntry entry = findUser(nameOrEmail, false, preferId);
		return entry != null && (entry.isExisting() && entry.isAdmin() || includePending && entry.getState() == UserChangeType.ADDED
				&& entry.getEditedUser().isAdmin());
	}

	public boolean userExists(final String nameOrEmail) throws UserException
	{
		final UserEntry entry = findUser(nameOrEmail, false, false);
		return entry != null && entry.getState() != UserChangeType.DELETED;
	}

	/**
	 * Turns a missing login into an unchecked exception for callers that cannot declare it.
	 */
	private static Session2 getSession()
	{
		try
		{
			return Session2.getCurrent();
		}
		catch (final NotLoggedInException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns the password held by the entry found by login, such as one set through
	 * saveCredential or addUser; null if there is no entry or no password.
	 */
	public String readSecret(final String uid) throws UserException
	{
		final UserEntry user = findUser(uid, false, true);
		return user == null ? null : user.getPassword();
	}

	/**
	 * False while the list has not been loaded.
	 */
	public boolean containsUser(final UserEntry user)
	{
		return users != null && users.contains(user);
	}

	/**
	 * Sets the password of the device's own user, to be written to the device on commit.
	 */
	public boolean saveCredential(final String password, final boolean includeDeleted, final boolean preferId) throws UserException
	{
		final UserEntry self = findUser(device.getDeviceModel().getUsername(), includeDeleted, preferId);
		if (self == null)
		{
			return false;
		}
		self.setPassword(password);
		// Promoting UNMODIFIED to CHANGED makes commit's update pass write the password; ADDED and
		// INVITED entries keep their state and receive it on creation.
		if (self.getState() == UserChangeType.UNMODIFIED)
		{
			self.setState(UserChangeType.CHANGED);
		}
		return true;
	}

	/**
	 * Open once the users have been read from the device.
	 */
	public boolean isOpen()
	{
		return users != null;
	}

	/**
	 * Discards every pending edit and reads the users from the device again.
	 */
	public void reload() throws UserException
	{
		users = null;
		loadUsers();
	}

	/**
	 * UserException is checked, so SneakyThrows lets it escape without a throws clause. Waits
	 * up to 60 seconds.
	 */
	@SneakyThrows
	public boolean isShareNameAvailable(final String name)
	{
		try
		{
			return device.getInterface(ISharingInterface.class).is_share_name_available_async(name).checkedGet(60000L, TimeUnit.MILLISECONDS);
		}
		catch (final TimeoutException e)
		{
			throw new UserException(e);
		}
		catch (final RoofException e)
		{
			throw new UserException(e);
		}
	}
}
