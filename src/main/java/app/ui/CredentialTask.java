/*
 * Forwards user operations for a device session to a users store. Several methods catch
 * UserException, pass it to reportError and return a fallback such as false, null or an empty
 * list. readSecret, updateItem, hasUser and save let it propagate instead. save commits, and on
 * failure reloads the store before rethrowing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class CredentialTask extends BaseCredentialTask
{
	protected UserSession2 context;

	protected final UsersConfigurationPageFacade store;

	protected CredentialTask(final UserSession2 context, final NasDevice session, final UsersConfigurationPageFacade stdStore)
	{
		super(session);
		this.context = context;
		store = stdStore;
	}

	public String readSecret(final String uid) throws UserException
	{
		return store.addInvitedUser(uid);
	}

	/**
	 * Add the user
	 * 
	 * @param on
	 */
	public boolean addItem(final UserEntry on)
	{
		try
		{
			store.addUser(on.getEditedLogin(), on.getEditedEmail(), on.getPassword(), on.getEditedLanladexAccount(), on.isEditedAdmin(),
					on.isNotify());
			return true;
		}
		catch (UserException e)
		{
			reportError(e);
			return false;
		}
	}

	public boolean removeItem(final UserEntry sc)
	{
		try
		{
			// A refused removal returns false without calling reportError, so the caller cannot
			// tell it from a failure by the result alone.
			if (!store.canRemove(sc))
			{
				return false;
			}
			store.removeUser(sc);
			return true;
		}
		catch (UserException e)
		{
			reportError(e);
			return false;
		}
	}

	public void updateItem(final UserEntry c) throws InterruptedException, UserException
	{
		store.updateUser(c);
	}

	public EditSimpleUserFacade openItem(final UserEntry on)
	{
		return new EditSimpleUserFacade(context, on, session, false, store);
	}

	public List<UserEntry> listItems()
	{
		try
		{
			return store.getUsers();
		}
		catch (UserException e)
		{
			reportError(e);
			return new ArrayList<UserEntry>();
		}
	}

	public boolean isLoggedIn()
	{
		return session.isAuthenticated();
	}

	public boolean containsItem(final UserEntry on)
	{
		return store.containsUser(on);
	}

	public boolean hasChanges()
	{
		try
		{
			// The result is whatever the store's isAdmin reports; an error is reported and yields
			// false.
			return store.isAdmin();
		}
		catch (UserException e)
		{
			reportError(e);
		}
		return false;
	}

	public boolean isCurrentUserAdmin()
	{
		// The username is read outside the try, so only store lookup errors go through
		// reportError.
		final String userName = session.getDeviceModel().getUsername();
		try
		{
			// The current user's entry must exist and carry the admin role.
			final UserEntry self = store.findUser(userName, false, false);
			return self != null && self.isAdmin();
		}
		catch (UserException e)
		{
			reportError(e);
		}
		return false;
	}

	public boolean deleteItem(final UserEntry on)
	{
		try
		{
			store.deleteUser(on);
			return true;
		}
		catch (UserException e)
		{
			reportError(e);
			return false;
		}
	}

	public boolean saveCredential(final String password, boolean dryMode)
	{
		try
		{
			return store.saveCredential(password, dryMode, false);
		}
		catch (UserException e)
		{
			reportError(e);
			return false;
		}
	}

	public boolean hasUser(final String username) throws UserException
	{
		return store.userExists(username);
	}

	public boolean isOpen()
	{
		return store.isOpen();
	}

	public void save() throws InterruptedException, UserException
	{
		try
		{
			store.commit();
		}
		catch (UserException e)
		{
			try
			{
				// The store is reloaded before the commit error is rethrown; a failure of the
				// reload itself is dropped, so the caller sees only the original exception.
				store.reload();
			}
			catch (UserException e2)
			{
				// e2 will not be displayed
			}
			throw e;
		}
	}

	public UserEntry findItem(final String userName, boolean dryMode)
	{
		try
		{
			// A lookup error is reported and yields null, so a null result can also come from the
			// store itself.
			return store.findUser(userName, dryMode, false);
		}
		catch (UserException e)
		{
			reportError(e);
			return null;
		}
	}
}
