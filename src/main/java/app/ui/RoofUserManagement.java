package app.ui;

import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.ListInfo;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.nas_config.UserAccessThrough;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Every remote call waits at most 30000 ms (30 s) on its future, so every method blocks its caller
 * until the server answers or the wait times out.
 */
public class RoofUserManagement implements IUserManagement {

	private ICapabilities capabilities;
	
	public RoofUserManagement(ICapabilities capabilities) {
		this.capabilities = capabilities;
	}
	
	@Override
	public boolean supportsFullManagement() {
		return true;
	}

	@Override
	@SneakyThrows
	public SimpleUserWrapper addUser(SimpleUserWrapper sUser, String password) {
		// First, let's check if the login is available
		final String login = sUser.getLogin();
		IUsersManagementInterface iumi = getUsersInterface();
		// Checked first, so a taken login fails with BaseRoofException before any user is added.
		Boolean available = iumi.is_user_login_available_async(login).checkedGet(30000L, TimeUnit.MILLISECONDS);
		// If the login name is not available, that's an error condition, let's not attempt the creation (would cause an exception anyway)
		if (!available) {
			throw new BaseRoofException();
		}
		// Let's now create the password object, and add the user
		Password thriftPwd = new Password(sUser.getLogin(), password);
		User user = iumi.add_user_async(sUser.toUser(), thriftPwd).checkedGet(30000L, TimeUnit.MILLISECONDS);
		return new SimpleUserWrapper(user);
	}

	@Override
	@SneakyThrows
	public SimpleUserWrapper createLocalUser(SimpleUserWrapper sUser,String password) {
		final String login = sUser.getLogin();
		final ISharingInterface isi = getSharingInterface();
		// The share is named after the login. Checking the name before createUser means a taken
		// name leaves no user behind.
		Boolean shareAvailable = isi.is_share_name_available_async(login).checkedGet(30000L, TimeUnit.MILLISECONDS);
		// If the share name isn't available, we won't be able to create it, so let's catch that case
		if (!shareAvailable) {
			throw new ShareNameTakenException();
		}
		// Let's first create the user
		SimpleUserWrapper user = addUser(sUser, password);
		ISharesAccessManagementInterface isami = null;
		Share s = null;
		// The share has id 0 and public access NONE, and only the new user gets FULL access. That
		// matches what deleteUser checks before it removes the share.
		try {
			// We need to create a share with the same name as the user, and create the relevant permissions.
			s = isi.add_share_async(new Share(0,
					login, "", false, Access.NONE)).checkedGet(30000L,
					TimeUnit.MILLISECONDS);
			isami = capabilities
					.getInstance(ISharesAccessManagementInterface.class);
			isami.add_user_access_async(user.getId(), s.getId(), Access.FULL)
					/* The user gets FULL access to the share */
					.checkedGet(30000L, TimeUnit.MILLISECONDS);
		} catch (RoofException | TimeoutException e) {
			// Since we are out of a transaction, we have to compensate... so let's kill the user 
			getUsersInterface().remove_user_async(user.getId());
			// Compensation removes the user and any created share; these removals are not awaited
			// before the exception is rethrown.
			if (s != null) {
				isi.remove_share_async(s.getId());
			}
			throw e;
		}
		return user;
	}

	/**
	 * Returns true only when the private share was removed, and false whenever deletePrivateShare
	 * is false. The share named after the login is removed only if it is non-public and exactly
	 * one user, this one, reaches it through any mapping. The share goes before the user.
	 */
	@Override
	public boolean removeUser(SimpleUserWrapper user, boolean deletePrivateShare) throws RoofException, TimeoutException {
		boolean ret = false;
		// If we're not deleting any privateShare, that's easy
		if (!deletePrivateShare) {
			getUsersInterface().remove_user_async(user.getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
			return false;
		}
		// To actually remove his own private share, this user has to be
		// the only one accessing it with any mapping.
		final ISharingInterface isi = getSharingInterface();
		Share[] myShares = new Share[1];
		try {
			myShares[0] = isi.get_share_by_name_async(user.getLogin()).checkedGet(30000L, TimeUnit.MILLISECONDS);
		} catch (ShareNotFoundException e) {
			myShares[0] = null; // Set to null, then the next condition will fail.
		}
		// If there's no such share, or this share is public, we can't react, we just delete the user
		if (myShares[0] == null || myShares[0].getPublic_access() != Access.NONE) {
			// nothing to remove
		} else {
			final ISharesAccessManagementInterface isami = capabilities.getInstance(ISharesAccessManagementInterface.class);
			Integer tot_particular_users = isami.nb_users_accessing_with_any_mapping_async(myShares[0].getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
			List<UserAccessThrough> userList;
			// Both the count and the single listed user id must match, so a share that anyone else
			// can reach is kept.
			if (tot_particular_users == 1) {
				ListInfo li = LazyUserManagement.createDefaultListInfo();
				userList = isami.list_users_accessing_with_any_mapping_async(myShares[0].getId(), li).checkedGet(30000L, TimeUnit.MILLISECONDS);
				if (userList.size() == 1 && userList.get(0).getUser().getId() == user.getId()) {
					ret = true;
				}
			}
			if (ret) {
				isi.remove_share_async(myShares[0].getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
			}
		}
		// Now that we're sure that the sharePrivateSpace (if any) have been removed, we can delete the user account on the server side.
		getUsersInterface().remove_user_async(user.getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
		// Finally, we return if the share(Space) associated with the current user has been deleted or not.
		return ret;
	}
	/**
	 * Returns null when no user has this id. A login change renames the private share under the
	 * same rules deleteUser uses, provided the new name is free. Otherwise the share keeps its old
	 * name, and the user is still updated. Keeping the share name equal to the login lets
	 * deleteUser find the share later.
	 */
	@Override
	public SimpleUserWrapper modifyUser(SimpleUserWrapper user) throws RoofException, TimeoutException {
		SimpleUserWrapper oldUser = findUserById(user.getId());
		if (oldUser == null) {
			return null;
		}
		// Change the private share name if needed
		final String oldLogin = oldUser.getLogin(), newLogin = user.getLogin();
		if (!oldLogin.equals(newLogin)) {
			final ISharingInterface isi = getSharingInterface();
			Share[] myShares = new Share[1];
			try {
				myShares[0] = isi.get_share_by_name_async(oldLogin).checkedGet(30000L, TimeUnit.MILLISECONDS);
			} catch (ShareNotFoundException e) {
				myShares[0] = null; // Set to null, then the next condition will fail.
			}
			// If there's no such share, or this share is public, we can't react.
			if (myShares[0] == null || myShares[0].getPublic_access() != Access.NONE) {
				// nothing to rename
			} else {
				final ISharesAccessManagementInterface isami = capabilities.getInstance(ISharesAccessManagementInterface.class);
				Integer tot_particular_users = isami.nb_users_accessing_with_any_mapping_async(myShares[0].getId()).checkedGet(30000L, TimeUnit.MILLISECONDS);
				List<UserAccessThrough> userList;
				if (tot_particular_users == 1) {
					ListInfo li = LazyUserManagement.createDefaultListInfo();
					userList = isami.list_users_accessing_with_any_mapping_async(myShares[0].getId(), li).checkedGet(30000L, TimeUnit.MILLISECONDS);
					if (userList.size() == 1 && userList.get(0).getUser().getId() == user.getId()) {
						if (isi.is_share_name_available_async(newLogin).checkedGet(30000L, TimeUnit.MILLISECONDS)) {
							Share newShare = myShares[0];
							// Renames the fetched share object and sends it back under the same
							// id.
							newShare.setName(newLogin);
							isi.modify_share_async(newShare.getId(), newShare).checkedGet(30000L, TimeUnit.MILLISECONDS);
						} 
					}
				}
			}
		}
		User res = getUsersInterface().modify_async(user.getId(), user.toUser()).checkedGet(30000L, TimeUnit.MILLISECONDS);
		return new SimpleUserWrapper(res);
	}

	@Override
	public List<SimpleUserWrapper> listUsers() throws RoofException, TimeoutException {
		List<User> users = getUsersInterface().list_users_async(Integer.MAX_VALUE, 0).checkedGet(30000L, TimeUnit.MILLISECONDS);
		List<SimpleUserWrapper> res = new ArrayList<SimpleUserWrapper>(users.size());
		for (User user : users) {
			res.add(new SimpleUserWrapper(user));
		}
		return res;
	}
	
	/**
	 * Scans the full user list linearly; returns null when the id is absent.
	 */
	private SimpleUserWrapper findUserById(int id) throws RoofException, TimeoutException {
		List<User> users = getUsersInterface().list_users_async(Integer.MAX_VALUE, 0).checkedGet(30000L, TimeUnit.MILLISECONDS);
		for (User u : users) {
			if (u.getId() == id) {
				return new SimpleUserWrapper(u);
			}
		}
		return null;
	}
	
	@Override
	public List<ShareAccessThrough> listShares() throws RoofException, TimeoutException {
		ListInfo li = LazyUserManagement.createDefaultListInfo();
		return getSharingInterface().myShares_async(li).checkedGet(30000L, TimeUnit.MILLISECONDS);
	}
	
	private ISharingInterface getSharingInterface() {
		return capabilities.getInstance(ISharingInterface.class);
	}
	
	private IUsersManagementInterface getUsersInterface() {
		return capabilities.getInstance(IUsersManagementInterface.class);
	}

	@Override
	public void setPassword(SimpleUserWrapper user, String passwd) throws RoofException, TimeoutException {
		// Here the Password is built from the user id, whereas createUser builds it from the
		// login.
		Password pwd = new Password(user.getId(), passwd);
		getUsersInterface().set_user_password_async(user.getId(), pwd).checkedGet(30000L, TimeUnit.MILLISECONDS);
	}

	@Override
	public SimpleUserWrapper setLanladexAccount(SimpleUserWrapper user, String lanladexLogin, BWLanladexID lanladexId) throws RoofException, TimeoutException {
		User res = getUsersInterface().set_lanladex_account_async(user.getId(), lanladexLogin, lanladexId).checkedGet(30000L, TimeUnit.MILLISECONDS);
		return new SimpleUserWrapper(res);
	}
}
