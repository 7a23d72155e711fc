/*
 * Opens connections to one device, preferring a known local address, then a direct remote
 * connection, then a relayed one. openConnection returns immediately when the device is local;
 * otherwise it requires reconnect permission, ONLINE state and a user certificate, lets
 * connectRemote set up the access client, and maps the requested port through it. Errors reported
 * by the client reset it and reach registered listeners, while counters for each outcome feed
 * toString. The client factory and async executor must be set through their setters before remote
 * or async use.
 */
package app.ui;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.IDeviceConnection;
import com.lanladex.roof.exception.DeviceOfflineException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.DeviceLocallyAvailableException;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An implementation of {@link IDeviceConnection} that manages remote access and
 * relaying behavior. For local devices it also allows to retrieve the local
 * address of the device.
 * 
 */
public class RemoteDeviceConnection implements IDeviceConnection,
		IConnectionListener {

	static final Logger log = LoggerFactory.getLogger(RemoteDeviceConnection.class);

	/**
	 * Sends the device request and notice whose answers supply the direct and relay addresses.
	 */
	private CommandSender locator;

	private IAuthenticationProvider authProvider;

	private IRemoteAccessClient accessClient;

	/**
	 * Set only by a successful connect or connectRelayed, cleared by disconnect.
	 */
	private boolean connected;

	private ListeningExecutorService asyncExecutor;

	private ConnectionState state = ConnectionState.OFFLINE;

	/**
	 * Copy-on-write, so connectionError can iterate while listeners are added from other threads.
	 */
	private CopyOnWriteArrayList<IConnectionListener> listeners = new CopyOnWriteArrayList<IConnectionListener>();

	private DiscoveryFactory clientFactory;

	private boolean directConnectEnabled = true;

	/**
	 * True while connectRemote runs, so that an error raised during the attempt does not tear down
	 * the client being set up.
	 */
	private volatile boolean connecting;

	/**
	 * Cleared when the device turned out to be registered to another account; remote connects
	 * are then refused.
	 */
	private volatile boolean reconnectAllowed = true;

	private DeviceId deviceId;

	/**
	 * Address of the device when it is reachable locally, otherwise null.
	 */
	private InetAddress localAddress;

	/**
	 * Outcome counters read only by statsSummary; direct and relay each have a success and a
	 * failure counter.
	 */
	private final AtomicLong localConnections = new AtomicLong(0);

	private final AtomicLong directConnections = new AtomicLong(0);

	private final AtomicLong directFailures = new AtomicLong(0);

	private final AtomicLong relayConnections = new AtomicLong(0);

	private final AtomicLong relayFailures = new AtomicLong(0);

	private final AtomicLong offlineRejects = new AtomicLong(0);

	private final AtomicLong connectFailures = new AtomicLong(0);

	private final AtomicLong errorCount = new AtomicLong(0);

	/**
	 * 
	 * @param deviceId
	 *            the id of the remote device, expected to be a MAC address
	 */

	public RemoteDeviceConnection(DeviceId deviceId, CommandSender locator,
			IAuthenticationProvider authProvider) {
		// An id not shaped like a MAC address is only logged; null is accepted and stored.
		if (deviceId != null && !deviceId.isProbablyMacAddress()) {
			log.error("WB-880 found irregular device id " + deviceId);
		}
		this.deviceId = deviceId;
		this.locator = locator;
		this.authProvider = authProvider;
	}

	@Override
	public CheckedResultFuture<SocketAddress, RoofException> openConnectionAsync(int port, boolean localAppScope) {
		return FutureUtils.makeChecked(asyncExecutor.submitListenable(new OpenConnectionCallable(this, port,
				localAppScope)), RoofException.MAPPER);
	}

	@Override
	public synchronized SocketAddress openConnection(int port, boolean localAppScope)
			throws RoofException, InterruptedException, TimeoutException,
			SerializableException {
		// A local address overrides any remote state: the result is that address with the port, no
		// access client is used and the local counter grows.
		if (localAddress != null) {
			InetSocketAddress addr = new InetSocketAddress(localAddress, port);
			log.debug("opened connection to local device {}, address {}",
					deviceId, addr);
			localConnections.incrementAndGet();
			return addr;
		}
		// Refusals here count as offline rejects; currentState returns the stored state because no
		// local address is set at this point.
		if (!reconnectAllowed || currentState() != ConnectionState.ONLINE || 
				authProvider.getUserCertificate() == null) {
			offlineRejects.incrementAndGet();
			throw new DeviceOfflineException();
		}
		connectRemote();
		// Copied once so the null check and the port mapping use the same client even if the
		// unsynchronized disconnect clears the field meanwhile.
		IRemoteAccessClient client = accessClient;
		if (connected && client != null) {
			SocketAddress localSide;
			if (localAppScope) {
				localSide = client.mapRemotePortToInternalAddress(port);
			} else {
				localSide = client.mapRemotePortToLocalhost(port);
			}
			log.debug("opened connection to remote device " + deviceId
					+ " port " + port + ", local address: " + localSide);
			return localSide;
		}
		// Reached when neither direct nor relay connected, or the client was discarded during the
		// attempt.
		log.error("opening remote connection failed for device " + deviceId);
		connectFailures.incrementAndGet();
		throw new RoofException("opening remote connection failed");
	}

	private synchronized void connectRemote() throws InterruptedException,
			TimeoutException, SerializableException {
		// Already connected means nothing to do, so repeated opens reuse the client.
		if (!connected) {
			connecting = true;
			IRemoteAccessClient client;
			try {
				// The client is created once and reused until disconnect clears it; this object
				// registers as its listener so client errors reach connectionError.
				if (accessClient == null) {
					client = clientFactory.createRemoteAccessClient(authProvider.getUserCertificate());
					client.setConnectionListener(this);
					accessClient = client;
				}
				PrivateKey userKey = authProvider.getUserPrivateKey();
				client = accessClient;
				if (client != null) {
					// The direct attempt asks the locator for an address bounded by awaitResult(30
					// * 1000); a null address skips to relay, and each completed attempt updates
					// the success or failure counter.
					if (directConnectEnabled) {
						AccessChangeListener directListener = 
								new AccessChangeListener();
						locator.sendDeviceRequest(directListener, deviceId);
						NetworkAddress addr = directListener.awaitResult(30 
								* 1000);
						if (addr != null) {
							log.info("opening direct remote connection for device "
									+ deviceId + " with address " + addr);
							connected = client.connect(addr.getInetAddress(), 
									addr.getPort(), userKey);
							(connected ? directConnections : directFailures)
									.incrementAndGet();
						}
					}
					// Relay is tried whenever direct is disabled, produced no address or failed;
					// accessClient is reread because an error may have cleared it during the wait.
					if (!connected) {
						log.info("opening relay connection for device " + deviceId);
						SizedItemHolder relayListener = new SizedItemHolder();
						locator.sendDeviceNotice(relayListener, deviceId);
						NetworkAddress addr = relayListener.awaitResult(70 
								* 1000);
						client = accessClient;
						if (addr == null) {
							log.warn("Relay address is null! Remote access is probably disabled. deviceId:" + deviceId);
						}
						else if (client != null) {
							// Besides address, port and key, the relay call passes the holder's
							// total size.
							connected = client.connectRelayed(addr.getInetSocketAddress().getAddress(), 
									addr.getPort(), relayListener.getTotalSize(), userKey);
							(connected ? relayConnections : relayFailures)
									.incrementAndGet();
						}
					}
				}
			} finally {
				// Cleared in finally so an escaping exception still lets later errors disconnect.
				connecting = false;
			}
		}
	}

	public InetAddress getLocalAddress() {
		return localAddress;
	}

	public void setLocalAddress(InetAddress localAddress) {
		// Reset happens only when CommonUtil.equals reports a change. Listeners then learn of it
		// through DeviceLocallyAvailableException, which is not counted as an error.
		boolean update = !CommonUtil.equals(this.localAddress, localAddress);
		this.localAddress = localAddress;
		if (update) {
			disconnect();
			connectionError(new DeviceLocallyAvailableException());
		}
	}

	public void setAuthProvider(IAuthenticationProvider authProvider) {
		this.authProvider = authProvider;
	}

	public ConnectionState currentState() {
		// A known local address always reports ONLINE; the stored state matters only when not
		// local.
		if (localAddress == null) {
			return state;
		}
		return ConnectionState.ONLINE;
	}

	public void setState(ConnectionState state) {
		this.state = state;
	}

	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
	}

	@Override
	public void addConnectionListener(IConnectionListener listener) {
		listeners.add(listener);
	}

	@Override
	public void connectionError(RoofException error) {
		// Errors count only while a client exists and never for the local-availability signal.
		if (accessClient != null
				&& !(error instanceof DeviceLocallyAvailableException)) {
			errorCount.incrementAndGet();
		}
		log.debug("connection error for " + deviceId, error);
		// While connectRemote is in progress the client is kept; listeners are notified in both
		// cases.
		if (!connecting) {
			disconnect();
		}
		for (IConnectionListener listener : listeners) {
			listener.connectionError(error);
		}
	}

	@Override
	public void disconnect() {
		// Cleared before disposal so the next open reconnects; closeRemoteClient reads the client
		// before the field is nulled.
		connected = false;
		closeRemoteClient();
		accessClient = null;
	}

	public void setDeviceId(DeviceId deviceId) {
		if (!deviceId.isProbablyMacAddress()) {
			log.error("WB-880 found irregular device id " + deviceId);
		}
		this.deviceId = deviceId;
	}

	public void closeRemoteClient() {
		IRemoteAccessClient client = accessClient;
		if (client != null) {
			// Detaching first stops further errors from the disposed client reaching
			// connectionError; disposal runs on the async executor.
			client.setConnectionListener(null);
			asyncExecutor.execute(new RemoteClientDisposer(this, client));
		}
	}

	void setClientFactory(DiscoveryFactory accessClientFactory) {
		clientFactory = accessClientFactory;
	}

	public void setReconnectAllowed(boolean allowed) {
		reconnectAllowed = allowed;
	}

	void setDirectConnectionEnabled(boolean isDirectConnectionEnabled) {
		directConnectEnabled = isDirectConnectionEnabled;
	}

	private String statsSummary() {
		StringBuilder stats = new StringBuilder();
		appendStat(stats, localConnections, null, "L");
		appendStat(stats, directConnections, directFailures, "D");
		appendStat(stats, relayConnections, relayFailures, "R");
		appendStat(stats, offlineRejects, null, "O");
		appendStat(stats, connectFailures, null, "F");
		appendStat(stats, errorCount, null, "E");
		return stats.toString().trim();
	}

	/**
	 * Example: 3 successes, 1 failure, abbr D gives "3/1 D "; 0 and 2 gives "/2 D "; both zero
	 * appends nothing. statsSummary trims the trailing space.
	 */
	private static void appendStat(StringBuilder stats, Number successful, Number failures, String abbr) {
		long success = successful != null ? successful.longValue() : 0;
		long fails = failures != null ? failures.longValue() : 0;
		if (success > 0) {
			stats.append(success);
		}
		if(fails > 0){
			stats.append("/").append(fails);
		}
		if (success > 0 || fails > 0) {
			stats.append(" ").append(abbr).append(" ");
		}
	}

	@Override
	public String toString() {
		String stats = statsSummary();
		// Shows the stored state, not currentState, so a local device may print OFFLINE; stats
		// follow only when some counter is nonzero, as in " ONLINE 2 L 3/1 D".
		return "DeviceConnection for " + deviceId + (connecting?" connecting":"") + " " + state
				+ (stats.length() > 0 ? " " + stats : "");
	}

}
