package app.ui;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * A server to connect to: a host given by name or by its resolved address bytes, and a port.
 */
public class ProxyTarget {

	private final ServerAddress host;
	private final int port;
	private InetAddress address;
	private UnknownHostException lookupFailure;

	public ProxyTarget(ServerAddress host, int port) {
		this.host = host;
		this.port = port;
	}

	public ProxyTarget(byte[] addressBytes, int port) throws UnknownHostException {
		this.host = null;
		this.port = port;
		this.address = InetAddress.getByAddress(addressBytes);
	}

	/**
	 * Looks the host name up once; a failed lookup is kept and thrown by getAddressBytes.
	 */
	public synchronized void resolve() {
		if (address == null && lookupFailure == null) {
			try {
				address = InetAddress.getByName(host.getAddressString());
			} catch (UnknownHostException e) {
				lookupFailure = e;
			}
		}
	}

	public synchronized byte[] getAddressBytes() throws UnknownHostException {
		resolve();
		if (address == null) {
			throw lookupFailure;
		}
		return address.getAddress();
	}

	public synchronized InetAddress getInetAddress() {
		resolve();
		return address;
	}

	public int getPort() {
		return port;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProxyTarget)) {
			return false;
		}
		ProxyTarget other = (ProxyTarget) obj;
		if (port != other.port) {
			return false;
		}
		if (host != null || other.host != null) {
			return host != null && host.equals(other.host);
		}
		return Arrays.equals(address.getAddress(), other.address.getAddress());
	}

	@Override
	public int hashCode() {
		return 31 * (host != null ? host.hashCode() : Arrays.hashCode(address.getAddress())) + port;
	}

	@Override
	public String toString() {
		return (host != null ? host.toString() : address.getHostAddress()) + ":" + port;
	}
}
