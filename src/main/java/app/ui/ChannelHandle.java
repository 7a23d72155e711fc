package app.ui;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps a socket-channel that is used to communicate with the server,
 * together with the reader and writer that read and write messages from
 * and to this socket-channel.
 *
 */
public class ChannelHandle
{
	/**
	 * Diagnostics are on when the burstDiagnostics system property is set. Only a caller for which
	 * acquireLock returns true takes the printing path.
	 */
	private static PermitGate			diagnostics				= new PermitGate(System.getProperty("burstDiagnostics") != null);
	private static final Logger			log						= LoggerFactory.getLogger(ChannelHandle.class);

	private final PacketReader			reader;
	private final PacketWriter			writer;
	private boolean						encrypted;
	private final SocketChannel			channel;

	private InterestSetter				keyListener				= null;
	/**
	 * -1 keeps the operating system's default size. These settings are static, so they apply to
	 * every handle created afterwards.
	 */
	private static int					receiveBufferSize		= -1;
	private static int					sendBufferSize			= -1;
	/**
	 * The setters raise this so that the next configureBuffers logs its result at info level once.
	 */
	private static int					bufferChangeCount		= 0;
	private static TrafficListener		listener;

	private long						lastReceiveTime;
	/**
	 * Nanosecond times up to which the bytes written and read so far are paid for at the limit.
	 */
	private long						writePaid;
	private long						readPaid;

	/**
	 * creates the socket-channel to the quickest responding host
	 * @param reader the reader that takes care of the incoming messages
	 * @param writer the writer that takes care of the outgoing messages
	 * @param target the hosts to connect to
	 */
	public ChannelHandle(PacketReader reader, PacketWriter writer, final ConnectionTarget target)
	{
		this(reader, writer, null, target);
	}

	protected ChannelHandle(PacketReader reader, PacketWriter writer, ProxySettings proxySettings, final ConnectionTarget target)
	{
		this.reader = reader;
		this.writer = writer;
		this.encrypted = false;
		// findChannel is overridable and runs during construction, so overrides must not rely on
		// subclass instance fields.
		this.channel = findChannel(proxySettings, target.getHosts());
		this.lastReceiveTime = Clock.milliTime();

		this.writer.appendEndMarker();

		log.debug("Opened connection to " + channel.socket().getRemoteSocketAddress());
	}

	/**
	 * register requires a non-blocking channel, and connectTo always returns one. Write interest
	 * comes first so the end marker queued in the constructor gets flushed.
	 */
	public SelectionKey register(Selector selector) throws ClosedChannelException
	{
		return channel.register(selector, SelectionKey.OP_WRITE);
	}

	/**
	 * {@code true} if no encryption claimed yet
	 */
	public boolean claimEncryption()
	{
		// Only the first caller gets true; every later call returns false.
		if (encrypted)
			return false;

		encrypted = true;
		return true;
	}

	public void setKeyListener(InterestSetter keyListener)
	{
		this.keyListener = keyListener;
	}

	public static void setListener(TrafficListener listener)
	{
		ChannelHandle.listener = listener;
	}

	/**
	 * Probes for the quickest responding host
	 * @param addresses array of cluster-host-ips
	 * @return the quickest responding channel
	 */
	protected SocketChannel findChannel(final ProxySettings proxySettings, final ProxyTarget[] addresses)
	{
		final boolean diagnose = diagnostics.acquireLock();
		try
		{
			if (diagnose)
				System.out.println("findChannel: address list: " + Arrays.toString(addresses));

			return probeAll(proxySettings, addresses, diagnose);
		}
		finally
		{
			if (diagnose)
			{
				System.out.println("diagnose done");
				diagnostics.releaseLock();
			}
		}
	}

	/**
	 * Each new target gets 300 ms of polling over all probes started so far, so a slower earlier
	 * host can still win. Without diagnostics the first success returns at once. With them, all
	 * probes are awaited and the first success is kept.
	 */
	private SocketChannel probeAll(final ProxySettings proxySettings, final ProxyTarget[] addresses, final boolean diagnose)
	{
		// filter out duplicate addresses
		final HashSet<ProxyTarget> filtered = new HashSet<ProxyTarget>();

for (ProxyTarget t : addresses)
{
	t.resolve();
}

		final ConnectionProbe[] probes = new ConnectionProbe[addresses.length];
		// probe channels for their responsiveness, by sending a probe-packet
		try
		{
			int connectionBackupProbe = -1;
			long maxLookup = -1;
			int probeStarts = 0;
			int probeFinishes = 0;
			int probeLoops = 0;
			for (int i = 0; i < probes.length; ++i)
			{
				final ProxyTarget proxyTarget = addresses[i];
				final ProxyTarget inetaddr;
				try
				{
					long lookupBegin = Clock.nanoTime();
					byte[] lookup = proxyTarget.getAddressBytes();
                    long elapsed = Clock.nanoTime() - lookupBegin;
                    if (diagnose && elapsed > maxLookup)
                    {
                        maxLookup = elapsed;
                        System.out.println("lookup of " + proxyTarget + " took " + formatNanos(elapsed));
                    }

					// The duplicate set is keyed on this resolved target, not on the original
					// entry.
					inetaddr = new ProxyTarget(lookup, proxyTarget.getPort());
				}
				catch (UnknownHostException e)
				{
					// An unresolvable host leaves its slot null, and awaitProbe counts null slots
					// as not needed.
					continue;
				}

				final boolean isNew = filtered.add(inetaddr);
				if (isNew)
				{
					assert probes[i] == null;
					try
					{
                        ++probeStarts;
						probes[i] = new ConnectionProbe(connectTo(proxySettings, inetaddr));

						++probeLoops;
						// A timeout or all-failed IOException here is swallowed and the next
						// address is tried. Probes already started keep running.
						int probedTarget = awaitProbe(probes, 300, diagnose);
						++probeFinishes;

						if (!diagnose)
						{
							closeExcept(probes, probedTarget);
							return probes[probedTarget].getChannel();
						}
						else if (connectionBackupProbe == -1)
						{
							// don't drop it, but try at least the other hosts that respond immediately
							connectionBackupProbe = probedTarget;
						}
					}
					catch (IOException e)
					{
					}
				}
				else
				{
					if (diagnose)
						System.out.println(inetaddr + " was already probed");
				}
			}

			int tp;
			if (diagnose)
			{
				tp = connectionBackupProbe;
				try
				{
					// Waits at most twice as many times as probes were started.
					while (probeFinishes < probeStarts && probeLoops < probeStarts * 2)
					{
						probeLoops++;
						int probedTarget = awaitProbe(probes, 120 * 1000, diagnose);
						++probeFinishes;
						if (tp == -1)
							tp = probedTarget;
					}
				}
				catch (IOException ex)
				{
					System.out.println(ex);
					// A failure is tolerated if some probe already succeeded.
					if (tp == -1)
						throw ex;
				}
				finally
				{
					System.out.println(probeStarts + " probed, " + probeFinishes + " found");
				}
			}
			else
			{
				// Gives any started probe up to 10 s; throws if none answers.
				tp = awaitProbe(probes, 10 * 1000, diagnose);
			}

			closeExcept(probes, tp);
			return probes[tp].getChannel();
		}
		catch (IOException e)
		{
			// -1 matches no index, so every probe channel is closed.
			closeExcept(probes, -1);
			// Rethrown unchecked because the constructors calling this declare no IOException.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Loops over all probes repeatedly, until one has completed.
	 * @return index of the successful probe
	 * @throws IOException if all probes failed or the timeout elapsed
	 */
	private int awaitProbe(final ConnectionProbe[] probes, final long timeout, final boolean diagnose)
		throws IOException
	{
		// Converts milliseconds to nanoseconds, e.g. 300 ms is 300,000,000 ns.
		final long timeoutNanos = timeout * (1000L * 1000L);
		IOException lastHandled = null;
		try
		{
			int notNeeded = 0;
			long startTime = Clock.nanoTime();
			do
			{
				int failed = 0;
				notNeeded = 0;
				for (int i = 0; i < probes.length; ++i)
				{
					ConnectionProbe current = probes[i];
					try
					{
						SocketChannel ch;
						if (current != null && (ch = current.getChannel()) != null)
						{
							if (!current.isDone())
							{
								// finishConnect returns false while the non-blocking connect is
								// pending. advance then sends the probe and checks the reply.
								if (ch.finishConnect() && current.advance())
								{
                                    if (diagnose)
                                        System.out.println("[" + i + "] probe for " + current.getChannel() + " was " + current);
									if (log.isDebugEnabled())
										log.debug("Connection established to " + describeProbes(probes) + " (" + i + ")");
									return i;
								}
							}
						}
						else
						{
							// Null slots count toward the all-failed check below.
							++notNeeded;
						}
					}
					catch (IOException e)
					{
						++failed;
						lastHandled = e;	// available for throwing in case all fail
                        if (diagnose)
                            System.out.println("[" + i + "] probe for " + current.getChannel() + ": " + e);
					}
				}
				// Gives up early when every slot in this pass failed or is empty.
				if (failed + notNeeded == probes.length && lastHandled != null)
				{
					throw (IOException)new IOException("All " + failed + " attempts failed").initCause(lastHandled);
				}
				// The short sleep keeps the poll loop from spinning.
				Thread.sleep(10);
			}
			while (Clock.nanoTime() - startTime < timeoutNanos);
			if (lastHandled == null)
			{
				throw new IOException("Timeout " + timeout + " ms while trying to connect to " + describeProbes(probes));
			}
			// On timeout after earlier failures, the last failure is thrown instead of a timeout
			// message.
			throw lastHandled;
		}
		catch (InterruptedException e)
		{
			throw new InterruptedIOException();
		}
	}

	private static String describeProbes(ConnectionProbe[] probes)
	{
		final StringBuilder s = new StringBuilder();
		boolean first = true;
		if (probes != null)
		{
			for (ConnectionProbe p : probes)
			{
				if (p != null)
				{
					final SocketChannel ch = p.getChannel();
					if (ch != null)
					{
						if (!first)
							s.append(", ");
						String n;
						try
						{
							n = ch.toString();
						}
						catch (Error ex)
						{
							rethrowUnlessSocket(ex);
							n = "(unknown)";
						}
						s.append(n);
						first = false;
					}
				}
			}
		}
		return s.toString();
	}

	/**
	 * Swallows a plain {@link Error} caused by a {@link SocketException}, rethrows any other error.
	 */
	private static void rethrowUnlessSocket(Error ex)
	{
		// Exact class match, so subclasses such as OutOfMemoryError are always rethrown.
		if (ex.getClass() == Error.class)
		{
			Throwable c = ex.getCause();
			if (c != null && c.getClass() == SocketException.class)
				return;
		}
		throw ex;
	}

	/**
	 * Scales by 1000 through n, u and m. E.g. 1,500,000 ns gives 1.5ms and 2,500,000,000 ns gives
	 * 2.5s.
	 */
	static String formatNanos(long nanos)
    {
        String magnitudeIndicator = "num";
        double d = nanos;
        int m = 0;
        while (d > 1000 && m < magnitudeIndicator.length())
        {
            d /= 1000;
            ++m;
        }
        NumberFormat fmt = NumberFormat.getInstance(Locale.US);
        fmt.setMaximumFractionDigits(2);
        return fmt.format(d) + (m < magnitudeIndicator.length() ? magnitudeIndicator.charAt(m) : "") + "s";
    }

	private static String formatMillis(long duration)
	{
	    return formatNanos(duration * (1000L * 1000L));
	}

	private void closeExcept(final ConnectionProbe[] probes, final int except)
	{
		for (int i = 0; i < probes.length; ++i)
		{
			if (i == except)
				continue;
			ConnectionProbe current = probes[i];
			if (current != null)
			{
				try
				{
					SocketChannel ch = current.getChannel();
					if (ch != null)
						ch.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	/**
	 * Starts a non-blocking (re)connect to an address
	 * @param hostWithPort the resolved address and port to connect to
	 */
	protected SocketChannel connectTo(ProxySettings proxySettings, final ProxyTarget hostWithPort)
		throws IOException
	{
		InetSocketAddress address = new InetSocketAddress(hostWithPort.getInetAddress(), hostWithPort.getPort());
		log.debug("trying to connect to " + address);

		SocketChannel ch = SocketChannel.open();
		boolean started = false;
		try
		{
			configureBuffers(ch);
			ch.configureBlocking(false);
			ch.connect(address);
			started = true;
			return ch;
		}
		finally
		{
			if (!started)
			{
				try
				{
					ch.close();
				}
				catch (IOException e)
				{
				}
			}
		}
	}

	protected boolean configureBuffers(SocketChannel ch) throws SocketException
	{
		int receiveOrigin = ch.socket().getReceiveBufferSize();
		int sendOrigin = ch.socket().getSendBufferSize();
		log.debug("initial receive/send buffer sizes: " + receiveOrigin + "/" + sendOrigin);
		int effectiveReceive = receiveBufferSize;
		int effectiveSend = sendBufferSize;
		if (effectiveReceive != -1)
		{
			ch.socket().setReceiveBufferSize(effectiveReceive);
		}
		if (effectiveSend != -1)
		{
			ch.socket().setSendBufferSize(effectiveSend);
		}
		// Returns false when neither size is configured, leaving the OS defaults.
		if (effectiveReceive == -1 && effectiveSend == -1)
			return false;

		// Read back because the OS may grant a different size than requested.
		int receiveValue = ch.socket().getReceiveBufferSize();
		int sendValue = ch.socket().getSendBufferSize();

		String msg = "changed receive/send buffer sizes: " + receiveValue + "/" + sendValue;

		if (effectiveReceive != -1 && receiveValue != effectiveReceive)
			msg += ", demanded " + effectiveReceive + " receive buffer size";

		if (effectiveSend != -1 && sendValue != effectiveSend)
			msg += ", demanded " + effectiveSend + " send buffer size";

		if (bufferChangeCount != 0)
		{
			// the first log after a changed setting is info
			bufferChangeCount = 0;
			log.info(msg);
		}
		else
		{
			log.debug(msg);
		}

		return true;
	}


	public static int getReceiveBufferSize2()
	{
		return receiveBufferSize;
	}

	public static int setReceiveBufferSize2(int receiveBufferSize)
	{
		++bufferChangeCount;
		return ChannelHandle.receiveBufferSize = receiveBufferSize;
	}

	public static int getSendBufferSize2()
	{
		return sendBufferSize;
	}

	public static int setSendBufferSize2(int sendBufferSize)
	{
		++bufferChangeCount;
		return ChannelHandle.sendBufferSize = sendBufferSize;
	}

	public SocketAddress getRemoteAddress()
	{
		return channel.socket().getRemoteSocketAddress();
	}

	/**
	 * called regularly by the owner thread to handle request of the writer and
	 * incoming messages of the reader
	 *
	 */
	public void process() throws IOException
	{
		flushWrites();
		checkIdle();
	}

	private void checkIdle() throws IOException
	{
		TransferSettings limits = limits();
		boolean limited = limits != null && limits.isAdaptiveBuffer();
		readPaid = Math.max(readPaid, Clock.nanoTime() - 1000000000L);
		// Drains what is readable now, or what the incoming limit lets in, and stops once read
		// returns 0 or less.
		int slice;
		int read;
		while ((slice = limited ? slice(limits.getMaxBufferSize(), readPaid) : Integer.MAX_VALUE) > 0
				&& (read = reader.read(channel, slice)) > 0)
		{
			if (limited)
				readPaid += read * 1000000000L / limits.getMaxBufferSize();
		}
		boolean isWaitingForData = reader.isWaitingForData();
		// setKeyListener must have been called before process(). While the limit holds back,
		// the next pass reads on.
		keyListener.onReadChanged(isWaitingForData && slice > 0);
		long milliTime = Clock.milliTime();
		if (isWaitingForData)
		{
			long upTime = milliTime - lastReceiveTime;
			long pauseTime = reader.timeSinceLastActivity(milliTime);

			// The connection counts as dead only when both the last idle moment and the reader's
			// last activity are over 40 s ago.
			if (upTime > 40000L && pauseTime > 40000L)
			{
				String msg = "Connection " + this + " seems to be dead, "
						+ "haven't received any data for the last " + formatMillis(pauseTime) + ".";
				log.warn(msg);
				throw new IOException(msg);
			}
		} else
		{
			lastReceiveTime = milliTime;
		}
	}

	private void flushWrites() throws IOException
	{
		TransferSettings limits = limits();
		boolean limited = limits != null && limits.isBufferAdjusted();
		writePaid = Math.max(writePaid, Clock.nanoTime() - 1000000000L);
		int slice = Integer.MAX_VALUE;
		while (writer.hasWorkPending()
				&& (slice = writer.isHeld() ? 0 : limited ? slice(limits.getSendBufferSize(), writePaid) : Integer.MAX_VALUE) > 0)
		{
			int written = writer.write(channel, slice);

			// Zero bytes means the socket cannot take more now. Wait for the next write readiness
			// instead of spinning.
			if (written == 0)
				break;

			if (limited)
				writePaid += written * 1000000000L / limits.getSendBufferSize();
			if (listener != null)
				listener.onBytesWritten(written);
		}
		// While the outgoing limit or a pause of uploads holds back, the selector's next pass
		// writes on.
		keyListener.onWriteChanged(writer.hasWorkPending() && slice > 0);
	}

	/**
	 * The program's transfer limits; a process without settings, such as a stand-in, has none.
	 */
	private static TransferSettings limits()
	{
		return SettingsHolder.isInitialized() ? SettingsHolder.getInstance().getConfig().getTransferSettings() : null;
	}

	/**
	 * The bytes a limit of rate bytes per second lets go now, for bytes paid for up to paid: at
	 * most one second's worth.
	 */
	private static int slice(int rate, long paid)
	{
		return (int) Math.min(rate, (Clock.nanoTime() - paid) * rate / 1000000000L);
	}

	public boolean isConnected()
	{
		return channel.isConnected();
	}

	public void close()
	{
		try
		{
			channel.close();
		}
		catch (IOException e)
		{
			log.warn("Error on closing channel=" + this, e);
		}
	}

	@Override
	public String toString()
	{
		SocketAddress localAddress = null;
		try
		{
			localAddress = channel.socket().getLocalSocketAddress();
		}
		catch (RuntimeException ex)
		{
		}
		catch (Error ex)
		{
			rethrowUnlessSocket(ex);
		}
		SocketAddress remoteAddress = null;
		try
		{
			remoteAddress = channel.socket().getRemoteSocketAddress();
		}
		catch (RuntimeException ex)
		{
		}
		catch (Error ex)
		{
			rethrowUnlessSocket(ex);
		}
		return "bound from " + localAddress + " to " + remoteAddress + ", writeMore: " + writer.hasPendingData() + ", reader:" + reader.toString() + ", encrypt: "
				+ encrypted + ", channelkey " + keyListener;
	}

	/** throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
