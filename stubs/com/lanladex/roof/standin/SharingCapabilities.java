package com.lanladex.roof.standin;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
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
import com.lanladex.roof.nas_config.Through;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.nas_config.UserAccessThrough;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's user and share management: users, shares and the access of users to
 * shares. Each class serves one capability of the client's interface named beside it, with the
 * calls the client makes; changes are the admin's to make.
 */
public class SharingCapabilities {

	/** Serves {@link IUsersManagementInterface}. */
	public static class Users {
		private final Connection connection;
		private final DeviceState state;

		public Users(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		public List<User> list_users(int limit, int offset) throws NotAllowedException {
			connection.requireUser();
			return state.listUsers(limit, offset);
		}

		public boolean is_user_login_available(String login) throws NotAllowedException {
			connection.requireAdmin();
			return state.isLoginAvailable(login);
		}

		public User add_user(User user, Password password) throws RoofException {
			connection.requireAdmin();
			return state.addUser(user, password);
		}

		public void remove_user(int user_id) throws RoofException {
			connection.requireAdmin();
			state.removeUser(user_id);
		}

		public User modify(int user_id, User user) throws RoofException {
			connection.requireAdmin();
			return state.modifyUser(user_id, user);
		}

		public void set_user_password(int user_id, Password password) throws RoofException {
			connection.requireAdmin();
			state.setPassword(new Password(user_id, password.getPassword()));
		}

		public User set_lanladex_account(int user_id, String lanladex_login, BWLanladexID lanladex_credentials) throws RoofException {
			connection.requireAdmin();
			return state.setAccount(user_id, lanladex_login);
		}
	}

	/** Serves {@link ISharingInterface}, with the logged-in user's shares of its base interface. */
	public static class Sharing {
		private final Connection connection;
		private final DeviceState state;

		public Sharing(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		/** The shares the user reaches: directly, through their public access, or as admin. */
		public List<ShareAccessThrough> myShares(ListInfo listInfo) throws NotAllowedException {
			User user = connection.requireUser();
			List<ShareAccessThrough> mine = new ArrayList<ShareAccessThrough>();
			for (Share share : state.listShares()) {
				Access access = state.accessOf(user.getId(), share);
				if (access != Access.NONE) {
					Through through = state.directAccess(user.getId(), share.getId()) == null && share.getPublic_access() != Access.NONE
							? Through.PUBLIC : Through.DIRECT;
					mine.add(new ShareAccessThrough(through, access, share));
				}
			}
			return DeviceState.page(mine, listInfo.getLimit(), listInfo.getOffset());
		}

		public Share add_share(Share share) throws RoofException {
			connection.requireAdmin();
			return state.addShare(share);
		}

		public void remove_share(int share_id) throws RoofException {
			connection.requireAdmin();
			state.removeShare(share_id);
		}

		public boolean is_share_name_available(String share_name) throws NotAllowedException {
			connection.requireAdmin();
			return state.isShareNameAvailable(share_name);
		}

		public Share get_share_by_name(String share_name) throws RoofException {
			connection.requireUser();
			Share share = state.findShare(share_name);
			if (share == null) {
				throw new ShareNotFoundException();
			}
			return share;
		}

		public Share modify_share(int share_id, Share share) throws RoofException {
			connection.requireAdmin();
			return state.modifyShare(share_id, share);
		}
	}

	/** Serves {@link ISharesAccessManagementInterface}. */
	public static class SharesAccess {
		private final Connection connection;
		private final DeviceState state;

		public SharesAccess(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		public void add_user_access(int user_id, int share_id, Access rights) throws RoofException {
			connection.requireAdmin();
			state.addUserAccess(user_id, share_id, rights);
		}

		public int nb_users_accessing_with_any_mapping(int share_id) throws RoofException {
			connection.requireAdmin();
			return state.usersAccessing(share_id).size();
		}

		public List<UserAccessThrough> list_users_accessing_with_any_mapping(int share_id, ListInfo list_info) throws RoofException {
			connection.requireAdmin();
			Share share = state.getShare(share_id);
			List<UserAccessThrough> result = new ArrayList<UserAccessThrough>();
			for (User user : state.usersAccessing(share_id)) {
				Access direct = state.directAccess(user.getId(), share_id);
				result.add(direct != null ? new UserAccessThrough(Through.DIRECT, direct, user)
						: new UserAccessThrough(Through.PUBLIC, share.getPublic_access(), user));
			}
			return DeviceState.page(result, list_info.getLimit(), list_info.getOffset());
		}
	}
}
