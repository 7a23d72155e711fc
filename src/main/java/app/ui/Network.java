/*
 * A lazily created, process-wide connection over a shared proxy. Its health is mirrored into an
 * OnlineState: reset marks it offline, and a dispatch that leaves the transport connected marks it
 * online. Application change events trigger the base flush unless closed is set, while the public
 * flush does nothing.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

import java.io.IOException;

public class Network extends ManagedConnection implements ShutdownListener {
	private static Network instance = null;
	private static boolean closed = false;
	private final OnlineState connectionState;

	public static synchronized Network getInstance() {
		if (instance == null) {
			IApplicationInfo appInfo = AppManager.getApplicationInfo();
			// A missing application info counts as online.
			boolean online = (appInfo == null) || appInfo.isOnline();
			instance = new Network(appInfo, online);
		}
		return instance;
	}

	private Network(IApplicationInfo info, boolean online) {
		super(new DefaultProxyProvider(info), "shared-proxy", online);
		AppManager.getInstance().addListener(this);
		// The online argument seeds only the connecting flag, so the state reports offline until a
		// dispatch succeeds.
		this.connectionState = new OnlineState(online);
		try {
			// Calls the base initialize because the override below is empty. Checked failures
			// become RuntimeException, which leaves instance null so the next getInstance call
			// tries again.
			super.initialize();
		} catch (final IOException e) {
			throw new RuntimeException(e);
		} catch (final ShutdownException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	protected void reset(ExpiringException e) {
		this.connectionState.setOnline(false);
		super.reset(e);
	}

	@Override
	protected void handleWith(Dispatcher dispatcher) throws ExpiringException, ShutdownException {
		super.handleWith(dispatcher);
		if (transport.isConnected()) {
			this.connectionState.setOnline(true);
		}
	}

	// Initialization is done once from the constructor
	@Override
	protected void initialize() {
	}

	public OnlineState getConnectionState() {
		return this.connectionState;
	}

	/**
	 * Empty on purpose here; only onChange reaches the base flush.
	 */
	@Override
	public void flush() {
	}

	@Override
	public void onChange(LinkedRuntimeException cause) {
		if (!closed) {
			super.flush();
		}
	}
}
