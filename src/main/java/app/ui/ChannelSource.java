package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The channel of one connection to its target: opens it on demand through the dispatcher, runs
 * its reads and writes, and closes it after a long idle time. A failed open is kept until the
 * connection has been told about it.
 */
public class ChannelSource {
	private static final Logger log = LoggerFactory.getLogger(ChannelSource.class);

	/** An open channel without any traffic for this long is closed. */
	private static final long IDLE_CLOSE_MILLIS = 300000L;

	private final ConnectionTarget target;
	private final boolean isNetwork;
	private ChannelHandle handle;
	private ExpiringException failure;
	private long lastUse;

	public ChannelSource(ConnectionTarget target, boolean isNetwork) {
		this.target = target;
		this.isNetwork = isNetwork;
		target.configure(this);
	}

	/**
	 * Opens a new channel to the target's quickest responding host.
	 */
	public ChannelHandle createChannel(PacketWriter writer, PacketReader reader) throws ExpiringException, InterruptedException {
		if (Thread.interrupted())
			throw new InterruptedException();
		ExpiringException pending = getFailure();
		if (pending != null)
			throw pending;
		try {
			ProxySettings proxy = target.getProxy();
			ChannelHandle opened = proxy != null && proxy.isProxyEnabled()
					? new ProxyConnection(reader, writer, proxy, target)
					: new ChannelHandle(reader, writer, target);
			synchronized (this) {
				handle = opened;
				lastUse = Clock.milliTime();
			}
			return opened;
		} catch (Exception e) {
			log.debug("Could not connect to " + target.getServiceName(), e);
			ExpiringException err = new ExpiringException("Could not connect to " + target.getServiceName(), e);
			synchronized (this) {
				failure = err;
			}
			throw err;
		}
	}

	/** true once a channel has been opened and not closed since */
	public synchronized boolean isDone() {
		return handle != null;
	}

	public synchronized ExpiringException getFailure() {
		if (failure == null && !isNetwork)
			return new ExpiringException("No network");
		return failure;
	}

	public synchronized boolean isConnected() {
		return handle != null && handle.isConnected();
	}

	/**
	 * Runs the channel's pending reads and writes, or has the dispatcher open a channel when there
	 * is none. A failed open is thrown once.
	 */
	public void dispatch(SelectionHandler requestor, Dispatcher dispatcher, PacketWriter writer, PacketReader reader)
			throws ExpiringException, ShutdownException {
		ChannelHandle current;
		synchronized (this) {
			if (failure != null) {
				ExpiringException err = failure;
				failure = null;
				throw err;
			}
			current = handle;
		}
		if (current == null) {
			try {
				dispatcher.register(requestor, this, writer, reader);
			} catch (ExpiringException e) {
				// An open that failed on this thread reaches the connection by this throw.
				synchronized (this) {
					if (failure == e)
						failure = null;
				}
				throw e;
			}
		} else {
			process(current);
		}
	}

	/** Flushes the channel, so a due keep-alive marker is written. */
	public void reopen() throws ExpiringException {
		ChannelHandle current;
		synchronized (this) {
			current = handle;
		}
		if (current != null)
			process(current);
	}

	private void process(ChannelHandle current) throws ExpiringException {
		try {
			current.process();
			synchronized (this) {
				lastUse = Clock.milliTime();
			}
		} catch (IOException e) {
			throw new ExpiringException(e);
		}
	}

	public synchronized void closeIfIdle() {
		if (handle != null && Clock.milliTime() - lastUse > IDLE_CLOSE_MILLIS) {
			log.debug("Closing idle channel " + handle);
			close();
		}
	}

	public synchronized void close() {
		if (handle != null) {
			handle.close();
			handle = null;
		}
	}

	/**
	 * The handshake that announces the session cipher; null once the channel has claimed its
	 * encryption.
	 */
	public synchronized HandshakeMessage createSession(VersionedKey cipher) {
		if (handle == null || !handle.claimEncryption())
			return null;
		return new HandshakeMessage(target.getDefaultSettings(), cipher, target.getDescription());
	}

	@Override
	public synchronized String toString() {
		return target.getServiceName() + (handle != null ? " via " + handle : ", not connected");
	}
}
