package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.roof.authentication.exceptions.NotAllowedException;
import com.lanladex.roof.capabilities.ICapabilities;
import com.lanladex.roof.client.JavaRoofClientFactory;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.IDiscoveryManager;
import com.lanladex.roof.fileio.FileIOInputStream;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.ModeOpen;
import com.lanladex.roof.fileio.TrafficReportingFileIO;
import com.lanladex.roof.fileio.cache.AsyncCachedFileIO;
import com.lanladex.roof.fileio.exceptions.AccessDeniedException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.Access;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.Share;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_config.Through;
import com.lanladex.roof.nas_config.UserAccessThrough;
import com.lanladex.roof.nas_config.exceptions.ShareNotFoundException;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.standin.NasStandIn;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.roof.welcomexp.exceptions.WelcomeAlreadyDoneException;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Control;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The program's device client against the stand-in device on an address of its own on loopback:
 * discovery, the welcome setup, users and shares, file I/O, a refused login and the web login. The tests share
 * one device and run in order, since each builds on the setup.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NasDeviceTest {

	static final String ADMIN = "anna";
	static final String PASSWORD = "s3cret!";

	@TempDir
	static Path folder;
	static InetAddress address;
	static int webPort;
	static NasStandIn standIn;
	static JavaRoofClientFactory clientFactory;
	static Client client;
	static NasDevice device;

	/**
	 * The program's discovery client with the session making of every discovery client; what it
	 * hears is kept for the test instead of updating a device registry.
	 */
	static class Client extends AbstractDiscoveryClient {
		final LinkedBlockingQueue<Device> appeared = new LinkedBlockingQueue<Device>();

		Client(DiscoveryFactory factory) {
			super(new UserCertificateService(), new DeviceRegistryImpl(), factory);
		}

		@Override
		public void deviceAppeared(Device device) {
			appeared.add(device);
		}

		@Override
		protected Future<?> startScan() {
			return null;
		}

		@Override
		protected Future<?> scheduleRefresh() {
			return null;
		}

		@Override
		protected void refreshState() {
		}

		/** The session of a device found on the local network, as the program makes and registers it. */
		NasDevice open(Device found) throws Exception {
			DeviceAccount2 account = new DeviceAccount2(found.getDeviceId());
			account.setLinkInfo(found.getType());
			account.setDisplayName(found.getName());
			NasDevice session = createSession(account, null);
			session.setLocalAddress(discoveryManager.getHost(found).getHostIPs()[0]);
			getDeviceRegistry().addDevice(found.getDeviceId(), session);
			return session;
		}
	}

	@BeforeAll
	static void startDevice() throws Exception {
		Random random = new Random();
		address = InetAddress.getByAddress(new byte[] { 127, (byte) (1 + random.nextInt(250)), (byte) random.nextInt(250),
				(byte) (2 + random.nextInt(250)) });
		try (ServerSocket socket = new ServerSocket(0, 1, address)) {
			webPort = socket.getLocalPort();
		}
		standIn = new NasStandIn(address, folder.toFile(), webPort, "Stand-in NAS");
		standIn.start();
		System.setProperty("lanladex.discovery.address", address.getHostAddress());
		System.setProperty("lanladex.device.web.port", String.valueOf(webPort));
		clientFactory = new JavaRoofClientFactory();
		client = new Client(clientFactory);
	}

	@AfterAll
	static void stopDevice() {
		if (client != null) {
			client.dispose();
		}
		if (standIn != null) {
			standIn.stop();
		}
		System.clearProperty("lanladex.discovery.address");
		System.clearProperty("lanladex.device.web.port");
	}

	@Test
	@Order(1)
	void discoveryFindsTheDeviceAtItsAddress() throws Exception {
		Device found = client.appeared.poll(15, TimeUnit.SECONDS);
		assertNotNull(found, "no device found");
		assertSame(DeviceType.NAS, found.getType());
		assertEquals(standIn.getState().getDeviceId(), found.getDeviceId());
		assertEquals("Stand-in NAS", found.getName());
		IDiscoveryManager manager = client.discoveryManager;
		assertEquals(address, manager.getHost(found).getHostIPs()[0]);

		device = client.open(found);
		waitFor(() -> device.isInitialized() && device.hasFileIo());
		assertFalse(device.isClaimed());
		assertFalse(device.isWelcomeDone());
		assertEquals("Stand-in NAS", device.getGeneralInfo().getFriendly_name());
	}

	@Test
	@Order(2)
	void welcomeSetsAdminNameAndAccount() throws Exception {
		assertEquals(0, device.getInterface(IWelcomeXpInterface.class).welcome_status());
		new NasAccountManager(null, device, null).associateAccount(ADMIN, PASSWORD, "Cellar", "anna@example.org");

		assertTrue(device.isAuthenticated());
		assertTrue(device.getInterface(IWelcomeXpInterface.class).get_welcome_done());
		assertEquals(-1, device.getInterface(IWelcomeXpInterface.class).welcome_status());
		assertEquals("anna@example.org", device.getInterface(INasAuthInterface.class).mySelf().getEmail());
		assertTrue(device.getInterface(INasAuthInterface.class).mySelf().getIs_admin());
		device.applySettings("Cellar NAS", null, null, null, null, true);
		GeneralInfo info = device.getInterface(IInfosInterface.class).get_infos();
		assertEquals("Cellar", info.getProduct());
		assertEquals("Cellar NAS", info.getFriendly_name());
		// the welcome is done once
		assertThrows(WelcomeAlreadyDoneException.class,
				() -> device.getInterface(IWelcomeXpInterface.class).set_admin("mallory", new Password("mallory", "x")));
	}

	@Test
	@Order(3)
	void usersAndTheirPrivateSharesThroughRoofUserManagement() throws Exception {
		IUserManagement users = device.getInterface(IUserManagement.class);
		assertTrue(users.supportsFullManagement());
		SimpleUserWrapper bob = users.createLocalUser(new SimpleUserWrapper(0, "bob", "bob@example.org", "", false, ""), "pass-bob");
		assertTrue(bob.getId() > 0);
		assertTrue(users.listUsers().stream().anyMatch(u -> u.getLogin().equals("bob")));

		ISharingInterface sharing = device.getInterface(ISharingInterface.class);
		Share share = sharing.get_share_by_name("bob");
		assertSame(Access.NONE, share.getPublic_access());
		List<UserAccessThrough> access = device.getInterface(ISharesAccessManagementInterface.class)
				.list_users_accessing_with_any_mapping(share.getId(), LazyUserManagement.createDefaultListInfo());
		assertEquals(1, access.size());
		assertEquals(bob.getId(), access.get(0).getUser().getId());
		assertSame(Access.FULL, access.get(0).getAccess());
		assertSame(Through.DIRECT, access.get(0).getThrough());

		bob.setLogin("robert");
		users.modifyUser(bob);
		assertEquals(share.getId(), sharing.get_share_by_name("robert").getId());
		assertTrue(Files.isDirectory(folder.resolve("robert")));

		assertTrue(users.removeUser(bob, true));
		assertThrows(ShareNotFoundException.class, () -> sharing.get_share_by_name("robert"));
		assertFalse(users.listUsers().stream().anyMatch(u -> u.getId() == bob.getId()));
		assertTrue(users.listShares().stream().anyMatch(s -> s.getShare().getName().equals("Public")));
	}

	@Test
	@Order(3)
	void aUserRenamedOnTheUsersPageKeepsHisComment() throws Exception {
		IUserManagement users = device.getInterface(IUserManagement.class);
		SimpleUserWrapper dave = users.createLocalUser(new SimpleUserWrapper(0, "dave", "dave@example.org", "backup operator", false, ""), "pass-dave");
		UserEntry entry = new UserEntry(dave, UserChangeType.CHANGED);
		entry.getEditedUser().setLogin("david");
		users.modifyUser(entry.buildUser());
		SimpleUserWrapper david = users.listUsers().stream().filter(u -> u.getId() == dave.getId()).findFirst().get();
		assertEquals("david", david.getLogin());
		assertEquals("backup operator", david.getComment());
		assertTrue(users.removeUser(david, true));
	}

	@Test
	@Order(4)
	void filesAreWrittenListedReadAndDeletedInAShare() throws Exception {
		device.setInterface(IFileIO.class, fileIoOf(device));
		device.initShares();
		waitFor(() -> folderNamed("Public") != null);
		RoofFolder share = folderNamed("Public");

		byte[] content = "hello from the program\n".repeat(10000).getBytes(StandardCharsets.UTF_8);
		FileNode3 created = share.create(new Entry("hello.txt", content), new FileName("hello.txt"), new NullMonitor(), false);
		assertTrue(created instanceof RoofFile);
		assertArrayEquals(content, Files.readAllBytes(folder.resolve("Public/hello.txt")));

		share.requestChildren();
		waitFor(() -> !share.isLoading());
		RoofFile file = (RoofFile) share.lookup(new FileName("hello.txt"));
		assertNotNull(file);
		assertEquals(content.length, file.getAttributes2().getFileSize());
		try (InputStream in = new FileIOInputStream(file.getFileIO(), content.length, file.getItemId(), 30000)) {
			assertArrayEquals(content, in.readAllBytes());
		}

		share.attach(new NullMonitor(), file);
		assertFalse(Files.exists(folder.resolve("Public/hello.txt")));
		share.requestChildren();
		waitFor(() -> !share.isLoading());
		assertNull(share.lookup(new FileName("hello.txt")));
	}

	/** A truncate the device refuses fails for its caller, as a refused write does. */
	@Test
	@Order(5)
	void aTruncateTheDeviceRefusesFailsForItsCaller() throws Exception {
		RoofFolder share = folderNamed("Public");
		IFileIO fileIO = share.getFileIO();
		String id = fileIO.createFile(share.getItemId(), "epsilon.txt");
		int handle = fileIO.open(id, ModeOpen.READ);
		try {
			assertThrows(AccessDeniedException.class, () -> fileIO.truncate(handle, 0));
		} finally {
			fileIO.close(handle);
			fileIO.deleteAll(id);
		}
	}

	@Test
	@Order(5)
	void aWrongPasswordIsRefused() throws Exception {
		assertFalse(device.authenticate(ADMIN, "not the password"));
		assertFalse(device.isAuthenticated());
		assertThrows(NotAllowedException.class, () -> device.getInterface(INasAuthInterface.class).mySelf());
		assertTrue(device.authenticate(ADMIN, PASSWORD));
		assertEquals(ADMIN, device.getInterface(INasAuthInterface.class).mySelf().getLogin());
	}

	/** The account's element for its devices, as the server and the cache store it, reads back as one. */
	@Test
	@Order(7)
	void theDevicesElementReadsBackByItsType() {
		AppLauncher.registerRecordFactories();
		assertTrue(RecordFactory.createRecord(new DeviceUserRecord().getType()) instanceof DeviceUserRecord);
	}

	@Test
	@Order(6)
	void theWebLoginTakesItsTokenOnce() throws Exception {
		String url = NasWebLoginAction.getWebLoginUrl(device);
		assertTrue(url.startsWith("http://" + address.getHostAddress() + ":" + webPort + "/"), url);
		HttpURLConnection first = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, first.getResponseCode());
		try (InputStream in = first.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Signed in as " + ADMIN));
		}
		HttpURLConnection again = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(401, again.getResponseCode());
	}

	/** A folder moved into another folder under a new name, as a paste that renames it moves it. */
	@Test
	@Order(7)
	void aFolderMovedUnderANewNameTakesThatName() throws Exception {
		RoofFolder share = folderNamed("Public");
		RemoteNode moved = share.getChild(new FileName("alpha"));
		RoofFolder target = (RoofFolder) share.getChild(new FileName("target"));
		try {
			target.transfer(null, DropType.MOVE, new NullMonitor(), new FileName[] { new FileName("beta") }, new FileNode3[] { moved });
			assertTrue(Files.isDirectory(folder.resolve("Public/target/beta")));
			assertFalse(Files.exists(folder.resolve("Public/alpha")));
		} finally {
			share.attach(new NullMonitor(), target);
		}
	}

	/** A local file added to a share under a name the share does not hold yet, as File > Add file adds it. */
	@Test
	@Order(8)
	void aLocalFileIsAddedToAShareUnderANewName() throws Exception {
		RoofFolder share = folderNamed("Public");
		byte[] content = "added in the window\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
		Path local = Files.createTempDirectory("nas-upload").resolve("gamma-upload.txt");
		Files.write(local, content);
		FileInsertHandler handler = new FileInsertHandler(null, (Control) null, false);
		FileTreeImporter importer = new FileTreeImporter(new ScanSettings(), new FileResourceFactory(null, new NullMonitor(), handler),
				new SimpleFolder(handler), new NullMonitor());

		assertEquals(List.of(), importer.importTree(share, local.toFile()));
		assertArrayEquals(content, Files.readAllBytes(folder.resolve("Public/gamma-upload.txt")));
		assertTrue(share.lookup(new FileName("gamma-upload.txt")) instanceof ItemResolver);
	}

	/** A file of a share copied into a folder of the same share, as a paste of copied files copies it. */
	@Test
	@Order(8)
	void aFileCopiedIntoAFolderOfTheShareKeepsItsContent() throws Exception {
		RoofFolder share = folderNamed("Public");
		byte[] content = "copied on the device\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
		share.create(new Entry("delta.txt", content), new FileName("delta.txt"), new NullMonitor(), false);
		share.requestChildren();
		waitFor(() -> !share.isLoading());
		FileNode3 source = share.lookup(new FileName("delta.txt"));
		RoofFolder copies = (RoofFolder) share.getChild(new FileName("copies"));
		try {
			copies.transfer(null, DropType.COPY, new NullMonitor(), new FileNode3[] { source });
			assertArrayEquals(content, Files.readAllBytes(folder.resolve("Public/copies/delta.txt")));
			assertArrayEquals(content, Files.readAllBytes(folder.resolve("Public/delta.txt")));
		} finally {
			share.attach(new NullMonitor(), copies, source);
		}
	}

	/** A folder of a share pasted into that share again, where a paste of a copied folder makes a renamed copy. */
	@Test
	@Order(8)
	void aFolderPastedWhereItIsMakesARenamedCopy() throws Exception {
		RoofFolder share = folderNamed("Public");
		RoofFolder source = (RoofFolder) share.getChild(new FileName("epsilon"));
		source.create(new Entry("inner.txt", "pasted again\n".getBytes(StandardCharsets.UTF_8)), new FileName("inner.txt"), new NullMonitor(), false);
		source.requestChildren();
		waitFor(() -> !source.isLoading());
		FileName copyName = new FileName("epsilon").createCopyName();
		try {
			share.transfer(new FileInsertHandler(null, (Control) null, false), DropType.COPY, new NullMonitor(), new FileNode3[] { source });
			assertTrue(Files.exists(folder.resolve("Public/" + copyName.getName() + "/inner.txt")));
		} finally {
			share.attach(new NullMonitor(), source);
			if (share.lookup(copyName) != null)
				share.attach(new NullMonitor(), share.lookup(copyName));
		}
	}

	/** A file of a share is no hidden file, so the views that leave hidden files out list it. */
	@Test
	@Order(9)
	void aFileOfAShareIsNotHidden() throws Exception {
		assertFalse(folderNamed("Public").lookup(new FileName("gamma-upload.txt")).isHidden());
	}

	/**
	 * The users page offers its add button and invite row to the device's admin before any change,
	 * and an invited address becomes a row of its own.
	 */
	@Test
	@Order(9)
	void theUsersPageLetsTheAdminAddUsers() throws Exception {
		CredentialTask users = new CredentialTask(null, device, new UsersConfigurationPageFacade(device));
		assertTrue(users.isLoggedIn());
		assertTrue(users.isCurrentUserAdmin());
		assertTrue(users.hasChanges());
		String invited = users.readSecret("dora@example.org");
		assertEquals("dora@example.org", users.findItem(invited, false).getEditedEmail());
	}

	/** A regular user logged in on the device is not taken for an admin by the users page. */
	@Test
	@Order(9)
	void theUsersPageTakesARegularUserForNoAdmin() throws Exception {
		IUserManagement users = device.getInterface(IUserManagement.class);
		SimpleUserWrapper carol = users.createLocalUser(new SimpleUserWrapper(0, "carol", "carol@example.org", "", false, ""), "pass-carol");
		try {
			assertTrue(device.authenticate("carol", "pass-carol"));
			assertFalse(new CredentialTask(null, device, new UsersConfigurationPageFacade(device)).isCurrentUserAdmin());
		} finally {
			assertTrue(device.authenticate(ADMIN, PASSWORD));
			users.removeUser(carol, true);
		}
	}

	/**
	 * The wizard's check of the registration interface registers the claimed device, which then
	 * goes by the id it registered under.
	 */
	@Test
	@Order(10)
	void theWizardRegistersTheDeviceItClaims() throws Exception {
		DeviceDiscoveryManager manager = new DeviceDiscoveryManager(new UserCertificateService(), new DeviceRegistryImpl(), clientFactory);
		try {
			device.setInterface(NasUserManager.class, new NasAccountManager(null, device, manager));
			assertFalse(device.getInterface(INasRegistrationInterface.class).is_registration_done());

			new DeviceRegistrationPage(new DeviceDiscoveryWizard(null, device)).checkRegistrationInterface();
			assertTrue(device.getInterface(INasRegistrationInterface.class).is_registration_done());
			assertNotNull(standIn.getState().getRegisteredId());
			assertEquals(standIn.getState().getRegisteredId(), device.getDeviceModel().getDeviceId());
		} finally {
			manager.dispose();
		}
	}

	/** The share of that name on the device's volume, once its shares are loaded. */
	static RoofFolder folderNamed(String name) throws Exception {
		for (FileNode3 node : device.getRootFolders()) {
			if (node.getPath().getName().equals(name)) {
				return (RoofFolder) node;
			}
		}
		return null;
	}

	/**
	 * The device's file I/O as FileIOFactory makes it, with a traffic listener of its own in place
	 * of the running application's.
	 */
	static IFileIO fileIoOf(NasDevice device) throws Exception {
		Field field = NasDevice.class.getDeclaredField("capabilities");
		field.setAccessible(true);
		ICapabilities capabilities = (ICapabilities) field.get(device);
		TrafficReportingFileIO fileIO = new TrafficReportingFileIO();
		fileIO.setInvoker(clientFactory.createInvoker());
		fileIO.setAsyncExecutor(capabilities.getAsyncExecutor());
		fileIO.setCapabilities(capabilities);
		fileIO.setTransferVolumeListener(new BandwidthMonitor2());
		fileIO.instantiate(capabilities.getRpcConnection());
		AsyncCachedFileIO cached = new AsyncCachedFileIO(fileIO);
		cached.setAsyncExecutor(capabilities.getAsyncExecutor());
		return cached;
	}

	/** A local file's content to write to the device. */
	static class Entry implements FileEntry3 {
		final String name;
		final byte[] content;

		Entry(String name, byte[] content) {
			this.name = name;
			this.content = content;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getPath() {
			return name;
		}

		@Override
		public long getSize() {
			return content.length;
		}

		@Override
		public long lastModified() {
			return 1700000000000L;
		}

		@Override
		public boolean isHidden() {
			return false;
		}

		@Override
		public InputStream openStream() throws IOException {
			return new ByteArrayInputStream(content);
		}
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}
}
