package app.ui;

/**
 * Base of the drivers that talk to a proxy; each request goes through the proxy connection with
 * the listener of its reply.
 */
public abstract class AbstractProxyDriver {
	protected final Connection messenger;

	protected AbstractProxyDriver(Connection messenger) {
		this.messenger = messenger;
	}
}
