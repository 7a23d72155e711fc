package com.lanladex.roof.standin;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.FileIODefaultErrorException;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.User;
import com.lanladex.roof.nas_config.exceptions.ShareNameExceptionException;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;
import com.lanladex.roof.nas_config.exceptions.UserNameExceptionException;
import com.lanladex.roof.nas_config.exceptions.UserNotFoundException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeShareCreationFailedException;
import com.lanladex.roof.welcomexp.exceptions.WelcomeUserCreationFailedException;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import app.ui.Formatter;
import app.ui.HashState;

/**
 * Stands in for the state of the network storage device: its names, welcome and registration
 * state, users with their password hashes, shares with their user access, and the tokens of the
 * web login, all kept in memory. Each share is a directory of the data folder.
 */
public class DeviceState {

	/** The share the welcome creates for everyone. */
	static final String PUBLIC_SHARE = "Public";

	private final DeviceId deviceId;
	private final Path folder;
	private final SecureRandom random = new SecureRandom();
	private String hostname;
	private String productName = "";
	private boolean welcomeDone;
	private boolean remoteAccess;
	private InetSocketAddress server;
	private DeviceId registeredId;
	private volatile Runnable remoteAccessListener;
	private Integer associatedUser;
	private String associatedAccount;
	private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	private final Map<Integer, String> passwordHashes = new HashMap<Integer, String>();
	private final Map<Integer, Share> shares = new LinkedHashMap<Integer, Share>();
	/** Per share id, the access of each user given one directly. */
	private final Map<Integer, Map<Integer, Access>> userAccess = new HashMap<Integer, Map<Integer, Access>>();
	/** Web login tokens and the user each was issued to. */
	private final Map<String, Integer> webTokens = new HashMap<String, Integer>();
	private int nextUserId = 1;
	private int nextShareId = 1;

	/**
	 * The directories already in the folder are taken as shares open to everyone.
	 */
	public DeviceState(DeviceId deviceId, File folder, String hostname) throws IOException {
		this.deviceId = deviceId;
		this.folder = folder.toPath().toAbsolutePath().normalize();
		this.hostname = hostname;
		Files.createDirectories(this.folder);
		try (Stream<Path> entries = Files.list(this.folder)) {
			for (Path entry : (Iterable<Path>) entries.sorted()::iterator) {
				if (Files.isDirectory(entry)) {
					int id = nextShareId++;
					shares.put(id, new Share(id, entry.getFileName().toString(), "", false, Access.FULL));
				}
			}
		}
	}

	/** The hex SHA-256 of a password, the form the client sends at login. */
	static String hash(String password) {
		try {
			HashState state = new HashState();
			byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
			state.update(bytes, 0, bytes.length);
			byte[] digest = new byte[state.getDigestLength()];
			state.doFinal(digest, 0);
			return Formatter.toHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return Formatter.toHexString(bytes);
	}

	byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	public Path getFolder() {
		return folder;
	}

	public DeviceId getDeviceId() {
		return deviceId;
	}

	public synchronized String getHostname() {
		return hostname;
	}

	public synchronized void setHostname(String hostname) {
		this.hostname = hostname;
	}

	public synchronized String getProductName() {
		return productName;
	}

	public synchronized boolean isWelcomeDone() {
		return welcomeDone;
	}

	/** The server the device reports to, or null. */
	public synchronized InetSocketAddress getServer() {
		return server;
	}

	public synchronized void setServer(InetSocketAddress server) {
		this.server = server;
	}

	public synchronized boolean isRemoteAccess() {
		return remoteAccess;
	}

	public void setRemoteAccess(boolean remoteAccess) {
		synchronized (this) {
			this.remoteAccess = remoteAccess;
		}
		remoteAccessChanged();
	}

	/** Told when the device's remote access may have changed: its switch or its registration. */
	public void setRemoteAccessListener(Runnable listener) {
		this.remoteAccessListener = listener;
	}

	private void remoteAccessChanged() {
		Runnable listener = remoteAccessListener;
		if (listener != null) {
			listener.run();
		}
	}

	/** The id the device was registered under, or null before the registration. */
	public synchronized DeviceId getRegisteredId() {
		return registeredId;
	}

	/** Registers the device: its id gets a global part. */
	public DeviceId register() {
		DeviceId id = registerId();
		remoteAccessChanged();
		return id;
	}

	private synchronized DeviceId registerId() {
		if (registeredId == null) {
			int global;
			do {
				global = random.nextInt() & Integer.MAX_VALUE;
			} while (global == 0);
			registeredId = deviceId.globalize(global);
		}
		return registeredId;
	}

	/** The device user who associated the device with an account, or null while unclaimed. */
	public synchronized User getAssociatedUser() {
		return associatedUser == null ? null : users.get(associatedUser);
	}

	/** The account the device is associated with, or null while unclaimed. */
	public synchronized String getAssociatedAccount() {
		return associatedAccount;
	}

	/** Associates the device with the account of that name, on behalf of the device user. */
	public synchronized void associate(int userId, String account) {
		associatedUser = userId;
		associatedAccount = account;
	}

	// welcome

	private void checkWelcomeOpen() throws WelcomeAlreadyDoneException {
		if (welcomeDone) {
			throw new WelcomeAlreadyDoneException();
		}
	}

	public synchronized boolean setProductName(String name) throws WelcomeAlreadyDoneException {
		checkWelcomeOpen();
		productName = name;
		return true;
	}

	/** The first admin of the device; a second call replaces its login and password. */
	public synchronized void setAdmin(String login, Password password) throws RoofException {
		checkWelcomeOpen();
		if (login == null || login.isEmpty()) {
			throw new WelcomeUserCreationFailedException();
		}
		User admin = findAdmin();
		if (admin == null) {
			addUser(new User(0, login, "", "", true, false, false, "", ""), password);
		} else {
			users.put(admin.getId(), copy(admin, login, admin.getEmail(), true));
			passwordHashes.put(admin.getId(), hash(password.getPassword()));
		}
	}

	/** Ends the welcome; the device then has its public share. */
	public synchronized void setWelcomeDone() throws RoofException {
		checkWelcomeOpen();
		if (findAdmin() == null) {
			throw new WelcomeUserCreationFailedException();
		}
		if (findShare(PUBLIC_SHARE) == null) {
			try {
				addShare(new Share(0, PUBLIC_SHARE, "", false, Access.FULL));
			} catch (RoofException e) {
				throw new WelcomeShareCreationFailedException();
			}
		}
		welcomeDone = true;
	}

	private User findAdmin() {
		for (User user : users.values()) {
			if (user.getIs_admin()) {
				return user;
			}
		}
		return null;
	}

	// users

	/** The user of that login whose password has that hash, or null. */
	public synchronized User login(String login, String passwordHash) {
		User user = findUser(login);
		if (user == null || user.getIs_disabled() || !passwordHashes.get(user.getId()).equalsIgnoreCase(passwordHash)) {
			return null;
		}
		return user;
	}

	public synchronized User findUser(String login) {
		for (User user : users.values()) {
			if (user.getLogin().equals(login)) {
				return user;
			}
		}
		return null;
	}

	public synchronized User getUser(int id) throws UserNotFoundException {
		User user = users.get(id);
		if (user == null) {
			throw new UserNotFoundException();
		}
		return user;
	}

	public synchronized List<User> listUsers(int limit, int offset) {
		return page(new ArrayList<User>(users.values()), limit, offset);
	}

	public synchronized boolean isLoginAvailable(String login) {
		return login != null && !login.isEmpty() && findUser(login) == null;
	}

	public synchronized User addUser(User user, Password password) throws UserNameExceptionException {
		if (!isLoginAvailable(user.getLogin())) {
			throw new UserNameExceptionException();
		}
		int id = nextUserId++;
		User added = new User(id, user.getLogin(), user.getEmail(), user.getComment(), user.getIs_admin(), user.getIs_disabled(),
				false, user.getHome(), user.getLanladex_account());
		users.put(id, added);
		passwordHashes.put(id, hash(password.getPassword()));
		return added;
	}

	public synchronized User modifyUser(int id, User user) throws RoofException {
		User old = getUser(id);
		if (!old.getLogin().equals(user.getLogin()) && !isLoginAvailable(user.getLogin())) {
			throw new UserNameExceptionException();
		}
		User modified = new User(id, user.getLogin(), user.getEmail(), user.getComment(), user.getIs_admin(), user.getIs_disabled(),
				old.getIs_system(), user.getHome(), user.getLanladex_account());
		users.put(id, modified);
		return modified;
	}

	public synchronized void removeUser(int id) throws UserNotFoundException {
		getUser(id);
		users.remove(id);
		passwordHashes.remove(id);
		for (Map<Integer, Access> accesses : userAccess.values()) {
			accesses.remove(id);
		}
		webTokens.values().removeIf(userId -> userId == id);
	}

	/** Sets the password of the user the password names, by login or by id. */
	public synchronized void setPassword(Password password) throws UserNotFoundException {
		User user = password.getLogin() != null ? findUser(password.getLogin()) : users.get(password.getUser_id());
		if (user == null) {
			throw new UserNotFoundException();
		}
		passwordHashes.put(user.getId(), hash(password.getPassword()));
	}

	/** Links the user to the account of that name. */
	public synchronized User setAccount(int id, String account) throws UserNotFoundException {
		User old = getUser(id);
		User linked = new User(id, old.getLogin(), old.getEmail(), old.getComment(), old.getIs_admin(), old.getIs_disabled(),
				old.getIs_system(), old.getHome(), account);
		users.put(id, linked);
		return linked;
	}

	private static User copy(User user, String login, String email, boolean admin) {
		return new User(user.getId(), login, email, user.getComment(), admin, user.getIs_disabled(), user.getIs_system(),
				user.getHome(), user.getLanladex_account());
	}

	// shares

	public synchronized List<Share> listShares() {
		return new ArrayList<Share>(shares.values());
	}

	public synchronized Share findShare(String name) {
		for (Share share : shares.values()) {
			if (share.getName().equals(name)) {
				return share;
			}
		}
		return null;
	}

	public synchronized Share getShare(int id) throws ShareNotFoundException {
		Share share = shares.get(id);
		if (share == null) {
			throw new ShareNotFoundException();
		}
		return share;
	}

	public synchronized boolean isShareNameAvailable(String name) {
		return validName(name) && findShare(name) == null && !Files.exists(folder.resolve(name));
	}

	private static boolean validName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}

	/** Adds the share and makes its directory. */
	public synchronized Share addShare(Share share) throws RoofException {
		if (!isShareNameAvailable(share.getName())) {
			throw new ShareNameExceptionException();
		}
		try {
			Files.createDirectory(folder.resolve(share.getName()));
		} catch (IOException e) {
			throw new FileIODefaultErrorException();
		}
		int id = nextShareId++;
		Share added = new Share(id, share.getName(), share.getComment(), share.getExternal(), share.getPublic_access());
		shares.put(id, added);
		return added;
	}

	/** Renames the share's directory along with the share. */
	public synchronized Share modifyShare(int id, Share share) throws RoofException {
		Share old = getShare(id);
		if (!old.getName().equals(share.getName())) {
			if (!isShareNameAvailable(share.getName())) {
				throw new ShareNameExceptionException();
			}
			try {
				Files.move(folder.resolve(old.getName()), folder.resolve(share.getName()));
			} catch (IOException e) {
				throw new FileIODefaultErrorException();
			}
		}
		Share modified = new Share(id, share.getName(), share.getComment(), share.getExternal(), share.getPublic_access());
		shares.put(id, modified);
		return modified;
	}

	/** Removes the share with its directory and what it holds. */
	public synchronized void removeShare(int id) throws RoofException {
		Share share = getShare(id);
		try {
			deleteTree(folder.resolve(share.getName()));
		} catch (IOException e) {
			throw new FileIODefaultErrorException();
		}
		shares.remove(id);
		userAccess.remove(id);
	}

	static void deleteTree(Path path) throws IOException {
		if (!Files.exists(path)) {
			return;
		}
		try (Stream<Path> walk = Files.walk(path)) {
			for (Path entry : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) {
				Files.delete(entry);
			}
		}
	}

	public synchronized void addUserAccess(int userId, int shareId, Access access) throws RoofException {
		getUser(userId);
		getShare(shareId);
		Map<Integer, Access> accesses = userAccess.get(shareId);
		if (accesses == null) {
			accesses = new LinkedHashMap<Integer, Access>();
			userAccess.put(shareId, accesses);
		}
		accesses.put(userId, access);
	}

	/** The access a user has on a share given to it directly, or null. */
	public synchronized Access directAccess(int userId, int shareId) {
		Map<Integer, Access> accesses = userAccess.get(shareId);
		return accesses == null ? null : accesses.get(userId);
	}

	/**
	 * What a user may do on a share: its direct access, else the share's public access; an admin
	 * has full access to every share.
	 */
	public synchronized Access accessOf(int userId, Share share) {
		Access direct = directAccess(userId, share.getId());
		if (direct != null) {
			return direct;
		}
		User user = users.get(userId);
		if (user != null && user.getIs_admin()) {
			return Access.FULL;
		}
		return share.getPublic_access();
	}

	/** The users that reach the share by any mapping: directly, or through its public access. */
	public synchronized List<User> usersAccessing(int shareId) throws ShareNotFoundException {
		Share share = getShare(shareId);
		List<User> result = new ArrayList<User>();
		for (User user : users.values()) {
			if (directAccess(user.getId(), shareId) != null || share.getPublic_access() != Access.NONE) {
				result.add(user);
			}
		}
		return result;
	}

	// web login

	public synchronized String issueWebToken(int userId) {
		String token = newToken();
		webTokens.put(token, userId);
		return token;
	}

	/** The user a web token was issued to; a token serves once. */
	public synchronized User useWebToken(String token) {
		Integer userId = token == null ? null : webTokens.remove(token);
		return userId == null ? null : users.get(userId);
	}

	static <T> List<T> page(List<T> all, int limit, int offset) {
		int from = Math.min(Math.max(offset, 0), all.size());
		int to = limit < 0 ? all.size() : (int) Math.min((long) from + limit, all.size());
		return new ArrayList<T>(all.subList(from, to));
	}

	static void requireAdmin(User user) throws NotAllowedException {
		if (user == null || !user.getIs_admin()) {
			throw new NotAllowedException();
		}
	}
}
