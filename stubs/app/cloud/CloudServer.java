package app.cloud;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.ui.AccessProviderImpl;
import app.ui.AppLauncher;
import app.ui.BufferCodec;
import app.ui.ConnectionTarget;
import app.ui.CountryCode;
import app.ui.CryptoFactory;
import app.ui.EmailContact;
import app.ui.GroupRecord;
import app.ui.Handle;
import app.ui.KeyPair2;
import app.ui.LoginStage;
import app.ui.ManagedConnection;
import app.ui.PrivateKey;
import app.ui.ProxyTarget;
import app.ui.PublicKey;
import app.ui.ServerAddress;
import app.ui.ServerType;
import app.ui.ServiceDispatcher;
import app.ui.UserAccount;

/**
 * Stands in for the cloud servers ("Cirrus") the program talks to, which are not part of this
 * project. One TCP endpoint answers for every server type: a message goes to the handler of its
 * server type and message type. The key pair the clients encrypt their session keys to, the
 * machines it issued, the accounts and the element store live in its data folder, so a restart
 * keeps them. Its public key is written to {@code server.pub} in that folder, in the hex form the
 * program's setting {@code server.publickey} takes.
 * <p>
 * Arguments: {@code -address=HOST} (default 127.0.0.1), {@code -port=N} (default 443),
 * {@code -data=DIR} (default cloud-data) and {@code -user=NAME:PASSWORD} or
 * {@code -user=NAME:PASSWORD:EMAIL}, repeatable, for the accounts it provisions at its start.
 */
public class CloudServer {
	private static final Logger log = LoggerFactory.getLogger(CloudServer.class);

	private final InetAddress address;
	private final int requestedPort;
	private final File dataDir;
	private final Map<Integer, MessageHandler> handlers = new HashMap<Integer, MessageHandler>();
	private final List<CloudConnection> connections = new CopyOnWriteArrayList<CloudConnection>();
	private PrivateKey privateKey;
	private PublicKey publicKey;
	private ServerSocket socket;
	private ScheduledExecutorService keepAlive;
	private final ElementStore elements;
	private final Machines machines;
	private final Accounts accounts;
	private final Relations relations;
	private final Identity identity;
	private final Contents contents;
	private final Groups groups;

	private static boolean recordsRegistered;

	public CloudServer(InetAddress address, int port, File dataDir) throws IOException {
		registerRecords();
		this.address = address;
		this.requestedPort = port;
		this.dataDir = dataDir;
		dataDir.mkdirs();
		loadKeys();
		this.elements = new ElementStore(new File(dataDir, "elements"));
		this.machines = new Machines(new File(dataDir, "machines.properties"));
		this.accounts = new Accounts(new File(dataDir, "accounts.properties"));
		new SessionStart(this).register();
		this.identity = new Identity(this, new File(dataDir, "preferences.properties"), new File(dataDir, "invitations.properties"));
		identity.register();
		new Meta(this).register();
		this.contents = new Contents(this, new File(dataDir, "contents"));
		contents.register();
		new Pieces(this, dataDir).register();
		new Search(this).register();
		this.relations = new Relations(this, new File(dataDir, "relations.properties"));
		relations.register();
		this.groups = new Groups(this, new File(dataDir, "groups.properties"));
		groups.register();
		new UserCertificates(this).register();
		new Devices(this).register();
		new Reports(this, new File(dataDir, "reports")).register();
	}

	/** The server reads the program's records, so it knows their types as the program does. */
	private static synchronized void registerRecords() {
		if (!recordsRegistered) {
			AppLauncher.registerRecordFactories();
			recordsRegistered = true;
		}
	}

	/**
	 * Loads the key pair from the data folder, or makes one at the first start.
	 */
	private void loadKeys() throws IOException {
		File keyFile = new File(dataDir, "server.key");
		File publicFile = new File(dataDir, "server.pub");
		if (!keyFile.exists() || !publicFile.exists()) {
			KeyPair2 pair = new KeyPair2();
			Files.write(keyFile.toPath(), pair.getPrivateKey().getBytes());
			Files.write(publicFile.toPath(), BufferCodec.toHexString(pair.getPublicKey().getBytes()).getBytes(StandardCharsets.US_ASCII));
		}
		privateKey = PrivateKey.read(ByteBuffer.wrap(Files.readAllBytes(keyFile.toPath())));
		publicKey = PublicKey.read(ByteBuffer.wrap(BufferCodec.fromHexString(new String(Files.readAllBytes(publicFile.toPath()), StandardCharsets.US_ASCII).trim())));
	}

	/** Binds the port and accepts clients on a thread of its own. */
	public synchronized void start() throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(address, requestedPort));
		keepAlive = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "cloud keep-alive"));
		keepAlive.scheduleWithFixedDelay(() -> {
			for (CloudConnection c : connections)
				c.keepAlive();
		}, 1, 1, TimeUnit.SECONDS);
		daemon(this::accept, "cloud accept " + getPort()).start();
		log.info("Cloud stand-in listening on {}:{}, data in {}", address.getHostAddress(), getPort(), dataDir);
	}

	private void accept() {
		ServerSocket listening = socket;
		while (!listening.isClosed()) {
			try {
				Socket client = listening.accept();
				client.setTcpNoDelay(true);
				CloudConnection connection = new CloudConnection(this, client);
				connections.add(connection);
				daemon(connection, "cloud " + client.getRemoteSocketAddress()).start();
			} catch (IOException e) {
				if (!listening.isClosed())
					log.warn("Accept failed", e);
			}
		}
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	public synchronized void stop() {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			log.debug("Closing the server socket", e);
		}
		if (keepAlive != null)
			keepAlive.shutdownNow();
		for (CloudConnection c : connections)
			c.close();
	}

	void closed(CloudConnection connection) {
		connections.remove(connection);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public InetAddress getAddress() {
		return address;
	}

	PrivateKey getPrivateKey() {
		return privateKey;
	}

	public PublicKey getPublicKey() {
		return publicKey;
	}

	ElementStore getElements() {
		return elements;
	}

	Machines getMachines() {
		return machines;
	}

	public Accounts getAccounts() {
		return accounts;
	}

	Groups getGroups() {
		return groups;
	}

	Identity getIdentity() {
		return identity;
	}

	Relations getRelations() {
		return relations;
	}

	Contents getContents() {
		return contents;
	}

	/**
	 * Provisions an account, as the servers' operator would: the program's own account code builds
	 * its elements and commits them to this server over a connection of its own, signed with the
	 * server's key. A name that has an account already keeps it.
	 */
	public void provision(String name, String password) throws Exception {
		provision(name, password, "");
	}

	/** Provisions an account, as above, registered with the email address. */
	public void provision(String name, String password, String email) throws Exception {
		if (accounts.find(name) != null)
			return;
		UserAccount account = new UserAccount(new Handle(name), new EmailContact(email, false), machines.newOwnKey(GroupRecord.TYPE_ID), (byte) 0);
		account.setCountry(CountryCode.DEFAULT);
		// The operator signs for the new account, so its elements are created in the account's own group.
		AccessProviderImpl signer = new AccessProviderImpl(CryptoFactory.newKeyProvider(), account.getKey(), privateKey);
		LoginStage creator = new LoginStage(machines::newOwnKey, signer, account, null, null, password, "", null, new KeyPair2());
		ManagedConnection connection = new ManagedConnection(new ConnectionTarget() {
			@Override
			public String getServiceName() {
				return "cloud stand-in";
			}

			@Override
			public ProxyTarget[] getHosts() {
				return new ProxyTarget[] { new ProxyTarget(new ServerAddress(address.getHostAddress()), getPort()) };
			}

			@Override
			public PublicKey getDefaultSettings() {
				return publicKey;
			}
		}, "provisioning");
		try {
			creator.build(new ServiceDispatcher(connection));
		} finally {
			connection.flush();
		}
		log.info("Provisioned the account {}", name);
	}

	/** Makes the handler answer the message type sent to the server type. */
	void register(ServerType serverType, int messageType, MessageHandler handler) {
		handlers.put(dispatchKey((byte) serverType.ordinal(), (byte) messageType), handler);
	}

	MessageHandler handlerFor(byte serverType, byte messageType) {
		return handlers.get(dispatchKey(serverType, messageType));
	}

	private static int dispatchKey(byte serverType, byte messageType) {
		return (serverType & 0xFF) << 8 | (messageType & 0xFF);
	}

	public static void main(String[] args) throws Exception {
		String host = "127.0.0.1";
		int port = 443;
		String data = "cloud-data";
		List<String> users = new ArrayList<String>();
		for (String arg : args) {
			if (arg.startsWith("-address="))
				host = arg.substring(9);
			else if (arg.startsWith("-port="))
				port = Integer.parseInt(arg.substring(6));
			else if (arg.startsWith("-data="))
				data = arg.substring(6);
			else if (arg.startsWith("-user="))
				users.add(arg.substring(6));
			else
				throw new IllegalArgumentException("Unknown argument " + arg);
		}
		CloudServer server = new CloudServer(InetAddress.getByName(host), port, new File(data));
		server.start();
		for (String user : users) {
			String[] parts = user.split(":", 3);
			if (parts.length < 2)
				throw new IllegalArgumentException("-user takes NAME:PASSWORD or NAME:PASSWORD:EMAIL, not " + user);
			server.provision(parts[0], parts[1], parts.length > 2 ? parts[2] : "");
		}
		log.info("Cloud stand-in ready");
		Thread.currentThread().join();
	}
}
