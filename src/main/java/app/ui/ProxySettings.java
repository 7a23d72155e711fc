/*
 * Holds HTTP proxy settings loaded from application properties, compares them, saves them back and
 * turns them into a java.net.Proxy. useProxy has three meaningful states: "true" enables the
 * proxy, "never" marks it as not configured, and any other value, null included, leaves it
 * configured but off. Without application info, or on Android, only useProxy is set.
 */
package app.ui;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.loader2.service.IApplicationInfo;

import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * HTTP proxy settings with the authentication information.
 */
public class ProxySettings implements Cloneable {

	private IApplicationInfo appInfo;

	private String useProxy;
	private String proxyHost;
	private int proxyPort;
	private String proxyUser;
	private String proxyPassword;

	public ProxySettings(IApplicationInfo appInfo) {
		if ( appInfo == null || "Android".equals( appInfo.getCompilationName() ) ) {
			this.useProxy =  "never";
		} else {
			this.appInfo = appInfo;
			useProxy = appInfo.getProperty("http.useProxy");
			proxyHost = appInfo.getProperty("http.proxyHost");
			proxyUser = appInfo.getProperty("http.proxyUser");
			proxyPassword = appInfo.getProperty("http.proxyPassword");
			String tmp = appInfo.getProperty("http.proxyPort");
			if (tmp != null) {
				// A missing or non-numeric port leaves proxyPort at 0, and save then does not
				// write it.
				try {
					proxyPort = Integer.parseInt(tmp);
				} catch (NumberFormatException e) {
					// ignored
				}
			}
		}
	}

	public void setUseProxy(boolean useProxy) {
		// Stores "true" or "false", so after this call isProxyConfigured always holds.
		this.useProxy = Boolean.toString(useProxy);
	}

	public boolean isProxyEnabled() {
		return "true".equals(useProxy);
	}
	
	public boolean isProxyConfigured() {
		return ! "never".equals(useProxy);
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public boolean isWindowsXpOrVista() {
		ESystem system = appInfo.getSystem();
		return system == ESystem.XP || system == ESystem.VISTA;
	}

	@Override
	public int hashCode() {
		// Hashes only useProxy and the host, a subset of what equals compares, so equal objects
		// still get equal hashes.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((useProxy == null) ? 0 : useProxy.hashCode());
		result = prime * result + ((proxyHost == null) ? 0 : proxyHost.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ProxySettings))
			return false;
		ProxySettings that = (ProxySettings)obj;
		// User and password take no part in equality.
		return equals(useProxy, that.useProxy) &&
			equals(that.getProxyHost(), this.getProxyHost()) &&
			that.getProxyPort() == this.getProxyPort();
	}

	public static boolean equals(Object a, Object b) {
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		return a.equals(b);
	}

	/**
	 * Saves the settings as application properties.
	 */
	public void save() {
		appInfo.saveProperty("http.useProxy", useProxy);
		// Host, port, user and password are written only when the proxy is enabled and the value
		// is set; when it is disabled, only useProxy is rewritten.
		if (isProxyEnabled()) {
			if (proxyHost != null)
				appInfo.saveProperty("http.proxyHost", proxyHost);
			if (proxyPort != 0)
				appInfo.saveProperty("http.proxyPort", Integer.toString(proxyPort));
			if (proxyUser != null)
				appInfo.saveProperty("http.proxyUser", proxyUser);
			if (proxyPassword != null)
				appInfo.saveProperty("http.proxyPassword", proxyPassword);
		}
	}

	public void configure( boolean userProxy, String proxyHost, int proxyPort, String proxyUser, String proxyPassword ) {
		setUseProxy( userProxy );
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.proxyUser = proxyUser;
		this.proxyPassword = proxyPassword;
		save();
	}

	public ProxySettings withAddress( InetSocketAddress proxyAddress ) {
		try {
			// The clone is shallow, so the copy shares appInfo and the strings; only its host and
			// port change, and the original stays as it was.
			ProxySettings mutant = (ProxySettings) clone();
			mutant.proxyHost = proxyAddress.getHostName();
			mutant.proxyPort = proxyAddress.getPort();
			return mutant;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public Proxy toProxy() {
		if ( isProxyEnabled() && proxyHost != null ) {
			// Installs the authenticator JVM-wide through Authenticator.setDefault each time a
			// proxy is produced, replacing any earlier default.
			Authenticator.setDefault(new ProxyAuthenticator(proxyUser, proxyPassword));
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
		} else {
			// A disabled proxy and an enabled one without a host both give a direct connection.
			return Proxy.NO_PROXY;
		}
	}
}
