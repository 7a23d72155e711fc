package com.lanladex.roof.standin;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.OS;
import com.lanladex.roof.infos.ProductType;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.nas_network.ConnectionStatus;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stands in for the device's setup capabilities: the welcome, its infos, its network settings,
 * its registration and the logged-in user's own account. Each class serves one capability of the
 * client's interface named beside it, with the calls the client makes.
 */
public class SetupCapabilities {

	/** Device version reported in the infos. */
	static final String VERSION = "1.0";

	/** Product id reported in the infos. */
	static final String PRODUCT_ID = "NAS";

	/** Serves {@link IWelcomeXpInterface}: open to anyone until the welcome is done. */
	public static class Welcome {
		private final DeviceState state;

		public Welcome(Connection connection) {
			this.state = connection.getState();
		}

		public void set_admin(String user, Password password) throws RoofException {
			state.setAdmin(user, password);
		}

		public boolean set_product_name(String name) throws RoofException {
			return state.setProductName(name);
		}

		public void set_welcome_done() throws RoofException {
			state.setWelcomeDone();
		}

		public boolean get_welcome_done() {
			return state.isWelcomeDone();
		}

		/** 0 while the welcome is still to be done, -1 once it is. */
		public int welcome_status() {
			return state.isWelcomeDone() ? -1 : 0;
		}
	}

	/** Serves {@link com.lanladex.roof.infos.IInfosInterface}. */
	public static class Infos {
		private final DeviceState state;

		public Infos(Connection connection) {
			this.state = connection.getState();
		}

		public GeneralInfo get_infos() {
			String registration = state.getRegisteredId() == null ? "" : state.getRegisteredId().toHexString();
			return new GeneralInfo(VERSION, state.getProductName(), state.getHostname(), ProductType.NAS, OS.UNKNOWN, registration,
					PRODUCT_ID);
		}
	}

	/** Serves {@link INasNetworkInterface}. */
	public static class Network {
		private final Connection connection;
		private final DeviceState state;

		public Network(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		public void set_hostname(String hostname) throws NotAllowedException {
			connection.requireAdmin();
			state.setHostname(hostname);
		}

		public void set_remote_access(boolean enable) throws NotAllowedException {
			connection.requireAdmin();
			state.setRemoteAccess(enable);
		}

		public boolean get_remote_access_status() {
			return state.isRemoteAccess();
		}

		/**
		 * ALIVE when the server the device reports to answers, KO when it does not or when the
		 * device has none.
		 */
		public ConnectionStatus remote_status() {
			InetSocketAddress server = state.getServer();
			if (server == null) {
				return ConnectionStatus.KO;
			}
			try (Socket socket = new Socket()) {
				socket.connect(server, 2000);
				return ConnectionStatus.ALIVE;
			} catch (IOException e) {
				return ConnectionStatus.KO;
			}
		}
	}

	/** Serves {@link INasRegistrationInterface}. */
	public static class Registration {
		private final Connection connection;
		private final DeviceState state;

		public Registration(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		public boolean is_registration_done() {
			return state.getRegisteredId() != null;
		}

		public void do_register() throws NotAllowedException {
			connection.requireAdmin();
			state.register();
		}
	}

	/** Serves {@link INasAuthInterface} for the logged-in user. */
	public static class Auth {
		private final Connection connection;
		private final DeviceState state;

		public Auth(Connection connection) {
			this.connection = connection;
			this.state = connection.getState();
		}

		/** A one-time token the device's web login takes for this user. */
		public String get_authentication_token() throws NotAllowedException {
			return state.issueWebToken(connection.requireUser().getId());
		}

		public SimpleUser mySelf() throws NotAllowedException {
			User user = connection.requireUser();
			return new SimpleUser(user.getId(), user.getLogin(), user.getEmail(), user.getComment(), user.getIs_admin(),
					user.getLanladex_account());
		}

		/** Changes the user's own password; an admin may change anyone's. */
		public void change_password(Password password) throws RoofException {
			User user = connection.requireUser();
			boolean own = password.getLogin() != null ? password.getLogin().equals(user.getLogin()) : password.getUser_id() == user.getId();
			if (!own) {
				DeviceState.requireAdmin(user);
			}
			state.setPassword(password);
		}

		/** Associates the device with the account of that login; the admin's to do. */
		public void associate_lanladex_account(String login, BWLanladexID id) throws NotAllowedException {
			state.associate(connection.requireAdmin().getId(), login);
		}
	}
}
