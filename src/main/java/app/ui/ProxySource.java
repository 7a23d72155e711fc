package app.ui;

/**
 * A connection target that takes its hosts from a list of proxies.
 */
public abstract class ProxySource extends ConnectionTarget {

	public abstract ProxyTarget[] getProxies();

	public abstract String getName();

	public abstract ProxySettings getProxyConfig();

	@Override
	public String getServiceName() {
		return getName();
	}

	@Override
	public ProxyTarget[] getHosts() {
		return getProxies();
	}

	@Override
	public ProxySettings getProxy() {
		return getProxyConfig();
	}
}
