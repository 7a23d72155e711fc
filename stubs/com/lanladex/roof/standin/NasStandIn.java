package com.lanladex.roof.standin;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.Capabilities;
import com.lanladex.roof.client.rpc.RoofMessagePack;
import com.lanladex.roof.client.rpc.template.PasswordTemplate;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.infos.IVolumesFileIOInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISharesAccessManagementInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.IUsersManagementInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.nas_registration.INasRegistrationInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.msgpack.MessagePack;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the network storage device the program finds on the local network and works
 * with: it answers discovery on its address, serves the device's capabilities by msgpack-rpc on
 * the RPC port, keeps its users, shares and settings in memory and its files in a folder, serves
 * its web login page, makes its own certificate and key at the start, and takes the remote
 * access tunnel on a free port of its address, reported to the server while registered with its
 * remote access on.
 * <p>
 * Settings, each "-key=value": address (default 127.0.0.2, an address of this machine other than
 * the program's), folder (the data folder, default nas-device), web.port (default 8080), name (the
 * device's name, default NAS), keys (where the certificate and key go, default the folder's name
 * with ".keys"), server (host:port of the server the device reports to, optional).
 */
public class NasStandIn {

	private static final Logger log = LoggerFactory.getLogger(NasStandIn.class);

	private final InetAddress address;
	private final int webPort;
	private final DeviceState state;
	private final DiscoveryResponder discovery;
	private final WebLogin web;
	private final DeviceCertificate certificate;
	private final RemoteAccessServer remoteAccess;
	private DeviceServer server;
	private DeviceServer.EventLoop loop;

	public NasStandIn(InetAddress address, File folder, int webPort, String name) throws Exception {
		this.address = address;
		this.webPort = webPort;
		this.state = new DeviceState(newDeviceId(), folder, name);
		this.discovery = new DiscoveryResponder(state);
		this.web = new WebLogin(state);
		this.certificate = new DeviceCertificate(state.getDeviceId());
		this.remoteAccess = new RemoteAccessServer(address, state, certificate);
	}

	/** A locally administered hardware address, as a device id with no global part yet. */
	private static DeviceId newDeviceId() {
		long mac = new SecureRandom().nextLong() & 0xFEFFFFFFFFFFL | 0x020000000000L;
		return new DeviceId(0L, mac, DeviceId.UNASSIGNED_GLOBAL);
	}

	public DeviceState getState() {
		return state;
	}

	public DeviceCertificate getCertificate() {
		return certificate;
	}

	public void start() throws Exception {
		MessagePack messagePack = new RoofMessagePack();
		messagePack.register(Password.class, new PasswordTemplate());
		DeviceDispatcher dispatcher = new DeviceDispatcher(messagePack);
		dispatcher.add(IWelcomeXpInterface.class, SetupCapabilities.Welcome.class);
		dispatcher.add(IInfosInterface.class, SetupCapabilities.Infos.class);
		dispatcher.add(INasNetworkInterface.class, SetupCapabilities.Network.class);
		dispatcher.add(INasRegistrationInterface.class, SetupCapabilities.Registration.class);
		dispatcher.add(INasAuthInterface.class, SetupCapabilities.Auth.class);
		dispatcher.add(IUsersManagementInterface.class, SharingCapabilities.Users.class);
		dispatcher.add(ISharingInterface.class, SharingCapabilities.Sharing.class);
		dispatcher.add(ISharesAccessManagementInterface.class, SharingCapabilities.SharesAccess.class);
		dispatcher.add(IVolumesFileIOInterface.class, FileCapabilities.Volumes.class);
		dispatcher.add(IFileIO.class, FileCapabilities.FileIo.class, "impl.v1");
		loop = new DeviceServer.EventLoop(Executors.newCachedThreadPool(), Executors.newCachedThreadPool(),
				Executors.newScheduledThreadPool(1), messagePack, state);
		server = new DeviceServer(loop, dispatcher);
		server.listen(new InetSocketAddress(address, Capabilities.RPC_PORT));
		discovery.start(address);
		web.start(new InetSocketAddress(address, webPort));
		remoteAccess.start();
		log.info("device {} ({}) on {}: RPC port {}, web port {}, files in {}", state.getHostname(), state.getDeviceId(),
				address.getHostAddress(), Capabilities.RPC_PORT, webPort, state.getFolder());
	}

	public void stop() {
		remoteAccess.stop();
		web.stop();
		discovery.stop();
		if (server != null) {
			server.close();
			loop.shutdown();
		}
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> settings = new HashMap<String, String>();
		for (String arg : args) {
			int eq = arg.indexOf('=');
			if (!arg.startsWith("-") || eq < 0) {
				throw new IllegalArgumentException("not a -key=value setting: " + arg);
			}
			settings.put(arg.substring(1, eq), arg.substring(eq + 1));
		}
		File folder = new File(setting(settings, "folder", "nas-device"));
		NasStandIn device = new NasStandIn(InetAddress.getByName(setting(settings, "address", "127.0.0.2")), folder,
				Integer.parseInt(setting(settings, "web.port", "8080")), setting(settings, "name", "NAS"));
		String server = settings.get("server");
		if (server != null) {
			int colon = server.lastIndexOf(':');
			device.getState().setServer(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))));
		}
		File keys = new File(setting(settings, "keys", folder.getPath() + ".keys"));
		device.getCertificate().write(keys);
		log.info("certificate and key in {}", keys);
		device.start();
		Runtime.getRuntime().addShutdownHook(new Thread(device::stop));
	}

	private static String setting(Map<String, String> settings, String key, String fallback) {
		String value = settings.get(key);
		return value == null ? fallback : value;
	}
}
