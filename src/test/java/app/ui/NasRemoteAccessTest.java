package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.JavaRoofClientFactory;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.standin.DeviceState;
import com.lanladex.roof.standin.NasStandIn;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import app.cloud.CloudServer;

/**
 * A claimed device away from the local network, reached as the program reaches it: the cloud
 * stand-in tells the owner's session that the device stand-in is online, and where it reported
 * its remote access, and the session opens its tunnel to the device and talks to it through it.
 */
@Timeout(120)
class NasRemoteAccessTest {

	private static final String CLOUD = "127.0.25.1";
	private static final String DEVICE = "127.0.25.2";

	@TempDir
	static File serverDir;
	@TempDir
	static File clientDir;
	@TempDir
	static File deviceDir;

	private static CloudServer server;
	private static CloudSessions clients;
	private static NasStandIn standIn;

	@BeforeAll
	static void start() throws Exception {
		server = new CloudServer(InetAddress.getByName(CLOUD), ConnectionTarget.primaryPort[0], serverDir);
		server.start();
		server.provision("olga", "secret12");
		server.provision("pavel", "secret12");
		System.setProperty("lanladex.server.proxy", CLOUD);
		System.setProperty("lanladex.server.publickey", BufferCodec.toHexString(server.getPublicKey().getBytes()));
		// no device answers discovery there, so the device is not found on the local network
		System.setProperty("lanladex.discovery.address", CLOUD);
		Release info = new Release();
		SettingsHolder.initializeInstance(AppManager.getInstance(), info, ClientPaths.create(info), null, true);
		clients = new CloudSessions(clientDir);
		int webPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(DEVICE))) {
			webPort = socket.getLocalPort();
		}
		standIn = new NasStandIn(InetAddress.getByName(DEVICE), deviceDir, webPort, "Remote NAS");
		standIn.getState().setServer(new InetSocketAddress(CLOUD, server.getPort()));
		standIn.start();
	}

	@AfterAll
	static void stop() {
		standIn.stop();
		clients.dispose();
		server.stop();
		System.clearProperty("lanladex.discovery.address");
	}

	/**
	 * The user's certificates, with the device in his account as the wizard's claim leaves it:
	 * welcome done, registered, associated with the account, remote access on.
	 */
	private static UserCertificateService claim(String user) throws Exception {
		Session2 model = clients.login(user, "secret12", user);
		model.getCache().addFactory(new ElementFactory2(model));
		UserCertificateService certificates = new UserCertificateService();
		certificates.setModel(model);
		UserElement element = certificates.getOrCreateUserElement();
		DeviceState device = standIn.getState();
		if (!device.isWelcomeDone()) {
			device.setAdmin("admin", new Password("admin", "admin-pass"));
			device.setWelcomeDone();
		}
		device.associate(device.findUser("admin").getId(), user);
		device.setRemoteAccess(true);
		DeviceAccount2 account = new DeviceAccount2(device.register());
		account.setLinkInfo(DeviceType.NAS);
		account.setDisplayName("Remote NAS");
		AddDeviceTask save = new AddDeviceTask(element.getUserData(), account);
		save.registerBlocking();
		save.awaitCompletion();
		return certificates;
	}

	@Test
	void theOwnersSessionReachesTheDeviceThroughItsTunnelWhileItIsOnline() throws Exception {
		UserCertificateService certificates = claim("olga");
		DeviceState device = standIn.getState();
		DeviceId id = device.getRegisteredId();
		DeviceDiscoveryManager manager = new DeviceDiscoveryManager(certificates, new DeviceRegistryImpl(), new JavaRoofClientFactory());
		try {
			manager.startScan();
			NasDeviceTest.waitFor(() -> manager.getDeviceRegistry().getDevice(id) != null
					&& manager.getDeviceRegistry().getDevice(id).isInitialized());
			NasDevice nas = manager.getDeviceRegistry().getDevice(id);
			assertFalse(nas.isLocal());
			assertEquals(ConnectionState.ONLINE, nas.getStatus2());
			assertTrue(nas.isAuthenticated());
			assertEquals("Remote NAS", nas.getInterface(IInfosInterface.class).get_infos().getFriendly_name());
			// the remote address the settings window shows is the one the device reported
			assertEquals(DEVICE, nas.resolveAddress().await(10000L).getAddress().getHostAddress());

			// with its remote access off the device stops reporting, and the cloud tells it offline
			device.setRemoteAccess(false);
			NasDeviceTest.waitFor(() -> {
				manager.updateDeviceStatus();
				return nas.getStatus2() == ConnectionState.OFFLINE;
			});
		} finally {
			manager.dispose();
		}
	}

	/**
	 * After a restart the device is found on the local network before the account's devices are
	 * read: the session the discovery made signs in with the account's certificate and lists the
	 * device's shares.
	 */
	@Test
	void theOwnersSessionSignsInToItsDeviceFoundOnTheLocalNetwork() throws Exception {
		UserCertificateService certificates = claim("pavel");
		DeviceId id = standIn.getState().getRegisteredId();
		System.setProperty("lanladex.discovery.address", DEVICE);
		DeviceDiscoveryManager manager = new DeviceDiscoveryManager(certificates, new DeviceRegistryImpl(), new JavaRoofClientFactory());
		try {
			NasDeviceTest.waitFor(() -> manager.getDeviceRegistry().getDevice(id) != null);
			manager.startScan().get();
			NasDevice nas = manager.getDeviceRegistry().getDevice(id);
			assertTrue(nas.isLocal());
			NasDeviceTest.waitFor(() -> nas.isAuthenticated() && !nas.getRootFolders().isEmpty());
		} finally {
			manager.dispose();
			System.setProperty("lanladex.discovery.address", CLOUD);
		}
	}
}
