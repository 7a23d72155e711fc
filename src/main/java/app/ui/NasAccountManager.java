package app.ui;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.BWLanladexID;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.concurrent.TimeoutException;

/**
 * NasUserManager implementation that manages the user accounts of a Nas device and links them with Lanladex accounts.
 */
public class NasAccountManager implements NasUserManager {
	private NasDevice device;
	private DeviceDiscoveryManager discovery;
	private StampGenerator indexer;

	public NasAccountManager(StampGenerator indexer, NasDevice device, DeviceDiscoveryManager localRegistry) {
		this.device = device;
		this.indexer = indexer;
		this.discovery = localRegistry;
	}

	@Override
	public void addUser(SimpleUserWrapper user, String userName, String deviceName, String deviceId, String lanladexPassword, boolean register, KeyPair2 device_credentials) throws RoofException, SerializableException, TimeoutException {
		// Passes a null localHandle, so the contact request branch below carries userName,
		// deviceName and deviceId.
		addUserInternal(user, userName, deviceName, deviceId, null, lanladexPassword, register, device_credentials);
	}

	@Override
	public void addUser(SimpleUserWrapper user, ElementKey localHandle, String lanladexPassword, boolean register, KeyPair2 device_credentials) throws RoofException, SerializableException, TimeoutException {
		// Passes a non-null localHandle, so the user request branch is taken and the other names
		// stay null.
		addUserInternal(user, null, null, null, localHandle, lanladexPassword, register, device_credentials);
	}

	/**
	 * Creates a fresh handle and uses it as certificate subject, link code source, signing key and
	 * linked Lanladex ID. It then creates or reuses the Nas user and sends the request, deleting a
	 * newly created user again if a later step throws.
	 */
	private void addUserInternal(SimpleUserWrapper user, String userName, String deviceName, String deviceId, ElementKey localHandle, String lanladexPassword, boolean register, KeyPair2 device_credentials) throws RoofException, SerializableException, TimeoutException {
		ElementKey deviceHandle = indexer.getKeyForType((byte) 39);
		CommandSender cmdSender = discovery.getContext().getKeyProvider();
		ByteBlob2 device_certificate = new ByteBlob2(cmdSender.sendFileRequestBytes(device_credentials.getPublicKey(), deviceHandle));
		SecretLinkCode secretLink = new SecretLinkCode(deviceHandle);
		DeviceAccount account = new DeviceAccount(secretLink.getParts());
		account.setCertificate(device_certificate);
		account.setDeviceId(device.getDeviceModel().getDeviceId());
		String localDeviceName = device.getDeviceModel().getDisplayName();
		account.setDeviceName(localDeviceName);
		account.setSigningKey(deviceHandle);
		account.setUsername(user.getLogin());
		account.setPassword(lanladexPassword);
		// The device private key is stored in the account's location field, and localHandle in its
		// encryption key field.
		account.setLocation(device_credentials.getPrivateKey());
		account.setEncryptionKey(localHandle);

		boolean success = false;
		IUserManagement userM = device.getInterface(IUserManagement.class);
		SimpleUserWrapper localUser;
		if (user.getId() > 0) {
			// the user already exists, dont (re)create
			localUser = user;
			// Marking success before the try keeps the finally block from deleting a user that
			// existed before this call.
			success = true;
		} else if (register) {
			localUser = userM.createLocalUser(user, account.getPassword());
		} else {
			localUser = userM.addUser(user, account.getPassword());
		}

		try {
			BWLanladexID lanladexId = new BWLanladexID(deviceHandle.getId(), deviceHandle.getCreatingMachine(), deviceHandle.getElementType());
			userM.setLanladexAccount(localUser, user.getLanladex_account(), lanladexId);
			// A null localHandle sends a contact request; otherwise a user request goes out,
			// followed by a link code message to localHandle.
			if (localHandle == null) {
				cmdSender.sendContactRequestSync(secretLink, account, localDeviceName, user.getEmail(), userName, deviceName, deviceId);
			} else {
				cmdSender.sendUserRequestSync(secretLink, account);
				// send a link code message to the user we share with.
				ServiceClient sender = new ServiceClient(Network.getInstance());
				sender.sendSignedAndWait(discovery.getContext().getRoot().getOwner(), localHandle, secretLink.getCode(), device.getLabel(), discovery.getContext().getRoot().getFilter());
			}
			// Only reached when every call above returned; any exception leaves success false for
			// a newly created user.
			success = true;
		} finally {
			if (!success) {
				// remove the local user from the Nas device if the registration failed
				userM.removeUser(localUser, true);
			}
		}
	}

	@Override
	public void addUser(SimpleUserWrapper user, ElementKey localHandle, String lanladexPassword, boolean register) throws RoofException, TimeoutException {

		IUserManagement userM = device.getInterface(IUserManagement.class);

		String lanladexID = user.getLanladex_account();
		SimpleUserWrapper localUser;
		if (register) {
			localUser = userM.createLocalUser(user, lanladexPassword);
		} else {
			localUser = userM.addUser(user, lanladexPassword);
		}

		BWLanladexID lanladexId = null;
		if (localHandle == null) {
			// Without a handle the user is linked with an empty BWLanladexID.
			lanladexId = new BWLanladexID();
		} else {
			lanladexId = new BWLanladexID(localHandle.getId(), localHandle.getCreatingMachine(), localHandle.getElementType());
		}

		userM.setLanladexAccount(localUser, lanladexID, lanladexId);
	}

	@Override
	public void changeCredentials(String username, String password) throws RoofException, SerializableException, ContentException {
		DeviceAccount2 model = device.getDeviceModel();
		model.setUsername(username);
		model.setPassword(password);

		// The new credentials are saved to user data, and the save is awaited before the device
		// authenticates with them.
		AddDeviceTask trx = new AddDeviceTask(discovery.getContext().getUserElement().getUserData(), model);
		trx.registerBlocking();
		trx.awaitCompletion();

		// Logs in with the new Nas credentials before associating the account; the last line then
		// replaces this login with the user element's auth provider.
		device.authenticate(username, password);
		// set the account with which the nas is associated
		INasAuthInterface nasAuth = device.getInterface(INasAuthInterface.class);
		nasAuth.associate_lanladex_account(discovery.getContext().getRoot().getUser().getNameString(), discovery.getContext().getLocalId());
		device.setLocalFlag(true);
		device.setDeviceModel(model);
		device.authenticate(discovery.getContext().getUserElement().createAuthProvider());
	}

	@Override
	public void associateAccount(String user, String password, String user_lanladex_account, String user_email) throws RoofException, TimeoutException {
		IWelcomeXpInterface iwxi = device.getInterface(IWelcomeXpInterface.class);

		// until now we are not authenticated yet
		iwxi.set_product_name(user_lanladex_account);
		// Admin and welcome state are set before authenticating with the same credentials.
		iwxi.set_admin(user, new Password(user, password));
		iwxi.set_welcome_done();

		// now we authenticate
		device.authenticate(user, password);
		device.welcomeDone = true;
		DeviceAccount2 model = device.getDeviceModel();
		// now we can save the user to preferences
		model.setUsername(user);
		model.setPassword(password);
		device.setDeviceModel(model);
		IUserManagement userM = device.getInterface(IUserManagement.class);
		// Only the first user whose login equals user gets the email; with no match no email is
		// set.
		for (SimpleUserWrapper userAcc : userM.listUsers()) {
			if (userAcc.getLogin().equals(user)) {
				// set user email in the Nas metadata
				userAcc.setEmail(user_email);
				userM.modifyUser(userAcc);
				break;
			}
		}
	}

	@Override
	public void connect() throws ContentException {
		// The device id is written to user data and awaited before credentials are cleared and the
		// device is taken offline and out of the registry.
		SetDeviceIdOp op = new SetDeviceIdOp(discovery.getContext().getUserElement().getUserData(), device.getDeviceModel().getDeviceId());
		op.registerBlocking();
		op.awaitCompletion();
		device.setLocalFlag(false);
		DeviceAccount2 model = device.getDeviceModel();
		model.setUsername("");
		model.setPassword("");
		model.setAutoConnect(false);
		device.setDeviceModel(model);
		device.updateStatus(ConnectionState.OFFLINE);
		device.updateWelcomeStatus();
		// The registry entry is removed before the refresh so discovery can list the device again.
		discovery.getDeviceRegistry().removeDevice(device.getDeviceId());
		discovery.scheduleRefresh();
	}

	/**
	 * Registers the device. Its shares are keyed by the device's id, which the registration
	 * assigns, so they are listed again under it.
	 */
	@Override
	public void disconnect() {
		discovery.completeRegistration(device);
		device.shares.clear();
		device.initShares();
	}

}
