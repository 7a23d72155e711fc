package app.ui;

import java.io.IOException;

/**
 * Settings controller, which switches the configured address between
 * the local network address and 127.0.0.1.
 *
 */
public class ProxySettings2 {

	private final SocketSettings settings;
	private boolean useProxy;

	public ProxySettings2 (SocketSettings settings) {
		this.settings = settings;
      this.useProxy = !getAddress().equals("127.0.0.1");
	}

	/**
	 * Set <code>proxy</code> use mode.
	 */
	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	/**
	 * Get <code>proxy</code> use mode.
	 */
	public boolean isUseProxy() {
		return useProxy;
	}

	/**
	 * Get current address
	 */
	public String getAddress() {
        return settings.getAddress();
    }

	/**
	 * Set current address
	 */
	public void setAddress(String address) {
		settings.setAddress(address);
	}

	/**
	 * Get current port
	 */
	public int getPort() {
		return settings.getPort();
	}

	public void save() throws IOException, InterruptedException {
		// Captured before setAddress writes into settings, because the comparison below needs the
		// earlier values.
		final String oldAddress = settings.getAddress();
		final int oldPort = settings.getPort();

		if (useProxy) {
			try {
				String localAddress = LocalAddressResolver.resolveLocalAddress(SettingsHolder.getInstance().getConfig().getTransferSettings());
				setAddress(localAddress);
			} catch (IOException e) {
				setAddress("127.0.0.1");
			}
		} else {
			setAddress("127.0.0.1");
		}

		final String newAddress = settings.getAddress();
		final int newPort = settings.getPort();

		if (!oldAddress.equalsIgnoreCase(newAddress) || oldPort != newPort) {
			SettingsHolder.getInstance().getConfig().save();
			StatusHttpServer.ensureStarted(settings);
		}
	}
}
