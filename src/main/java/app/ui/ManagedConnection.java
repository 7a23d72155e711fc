package app.ui;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * A connection that queues requests, hands them to its channel and
 * dispatches the responses to the waiting requests. A connection remains
 * active until explicitly disposed.
 */
public class ManagedConnection implements Connection, PacketListener, SelectionHandler, MessageQueue
{
	private final String		name;
	protected JobQueue			pending;
	protected final ChannelSource transport;
	private final Registrar		registry;

	private PacketReader	reader;
	private PacketWriter	writer;

	private boolean			shutdown;
	private Throwable		disposeCause	= null;
	private Object			attachment		= null;

	public static TimingListener	defaultHandler;


	public ManagedConnection(ConnectionTarget target, String desc)
	{
		this(target, desc, true);
	}

	public ManagedConnection(ConnectionTarget target, String desc, boolean isNetwork)
	{
		this(target, desc, isNetwork, new SelectorDriver(desc));
	}

	public ManagedConnection(ConnectionTarget target, String desc, Registrar registry)
	{
		this(target, desc, true, registry);
	}

	/**
	 * initialize() runs from the constructor, so overrides see subclass fields not yet set. Its
	 * checked failures become RuntimeException.
	 */
	public ManagedConnection(ConnectionTarget target, String desc, boolean isNetwork, Registrar registry)
	{
		this.name			= desc;
		this.registry		= registry;
		this.transport		= new ChannelSource(target, isNetwork);
		this.pending		= new JobQueue();
		assert pending != null;
		this.shutdown	= false;
		this.reader		= new PacketReader(this);
		this.writer		= new PacketWriter(this);

		try
		{
			initialize();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		catch (ShutdownException ex)
		{
			throw new RuntimeException(ex);
		}
	}

	/** subclasses that need to be initialized, can do so in this method */
	protected void initialize() throws IOException, ShutdownException
	{
		start();
	}

	public void start() throws IOException, ShutdownException
	{
		registry.start(this);
	}

	/** true if requests are waiting for a response */
	@Override
	public boolean isReady()
	{
		return !pending.isEmpty();
	}

	public int getQueueSize()
	{
		int queueSize = pending.size();
		if (queueSize == 0 && hasActivity())
		{
			++queueSize;	// don't report that the queue has become empty, if it has not
		}
		return queueSize;
	}

	@Override
	public void send(AbstractRoutedMessage request, ByteSink handle)
	{
		try
		{
			request.getPartitioningKey();

			synchronized (this)
			{
				RequestJob job = new RequestJob(request, handle);

				// Checked before queuing so nothing is enqueued on a disposed or failed
				// connection. The job is failed outside the lock instead.
				ExpiringException err = buildError();
				if (err != null)
				{
					throw err;
				}
				// Without a handle, the request is written but no response is awaited.
				if (handle != null)
					pending.enqueue(job);

				writer.enqueue(job);

				notifyAll();

				// Signals the registrar that this handler has changed.
				registry.dispatch(this);
			}
		} catch (ShutdownException e)
		{
			dispose(e);
		}
		catch (ExpiringException ex)
		{
			new RequestJob(request, handle).fail(ex);
		}
	}

	protected ExpiringException buildError()
	{
		if (disposeCause != null)
		{
			return new ExpiringException("Connection disposed", disposeCause);
		}
		return transport.getFailure();
	}

	private boolean hasActivity()
	{
		return reader.isWaitingForData() || writer.hasPendingData();
	}

	/**
	 * @return true if the handler should stay open
	 * @throws HandlerGoneException if disposed
	 */
	@Override
	public boolean isOpen() throws HandlerGoneException
	{
		final Throwable ex = disposeCause;
		if (ex != null)
			throw new HandlerGoneException(ex);
		return shutdown || hasActivity() || transport.isConnected();
	}

	/**
	 * @throws HandlerGoneException if disposed
	 */
	@Override
	public void process(Dispatcher dispatcher) throws HandlerGoneException
	{
		if (disposeCause != null)
			throw new HandlerGoneException(disposeCause);

		// Shutdown disposes only after reader and writer are idle, so in-flight requests finish
		// first.
		if (reader.isWaitingForData() || writer.hasPendingData())
		{
			try
			{
				handleWith(dispatcher);
			}
			catch (ExpiringException ex)
			{
				reset(ex);
			}
			catch (ShutdownException ex)
			{
				dispose(ex);
				throw new HandlerGoneException(disposeCause);
			}
		}
		else if (shutdown)
		{
			dispose(new Exception("shutdown"));
			throw new HandlerGoneException(disposeCause);
		}
		else
		{
			transport.closeIfIdle();
			if (transport.isConnected() && writer.isIdle())
			{
				try
				{
					transport.reopen();
				}
				catch (ExpiringException ex)
				{
					reset(ex);
				}
			}
		}
	}

	@Override
	public void dispose(Throwable ex)
	{
		// Only the first cause is kept; later calls do nothing.
		if (disposeCause == null)
		{
			assert ex != null;
			disposeCause = ex;
			// With disposeCause set, buildError always returns the disposal error.
			ExpiringException err = buildError();
			reset(err);
		}
	}

	protected void handleWith(Dispatcher ring) throws ExpiringException, ShutdownException
	{
		transport.dispatch(this, ring, writer, reader);
	}

	/**
	 * Reject all pending requests
	 * @param err the connection's fault
	 */
	protected void reset(ExpiringException err)
	{
		RequestJob[] reject;
		synchronized (this)
		{
			// Reader, writer and queue are swapped under the lock. Jobs are failed afterwards, so
			// their callbacks run without holding this monitor.
			reject = pending.snapshot();
			reader = new PacketReader(this);
			writer = new PacketWriter(this);
			pending = new JobQueue();
			transport.close();
		}
		for (RequestJob job : reject)
			if (job != null)
				job.fail(err);
	}

	@Override
	public void awaitTimeout(long milliSecs) throws InterruptedException
	{
		awaitQueueBelow(milliSecs, 0);
	}

	public void awaitQueueBelow(long milliSecs, int i) throws InterruptedException
	{
		final long lastTime = System.currentTimeMillis();
		// Polls every 100 ms and returns silently on timeout.
		while (getQueueSize() > i && (System.currentTimeMillis() - lastTime) < milliSecs)
		{
			Thread.sleep(100);
		}
	}

	@Override
	public synchronized void flush()
	{
		try
		{
			shutdown = true;		// pending requests are still processed, but no new ones
			registry.dispatch(this);
			notifyAll();
		}
		catch (ShutdownException e)
		{
		}
	}

	@Override
	public void handleProgress(PacketHeader header, int bytes)
	{
		ByteSink sink;
		synchronized (this)
		{
			sink = pending.removeResponse(header, false).getListener();
		}
		if (sink instanceof SmallDownload)
			((SmallDownload) sink).carried(bytes, header.getLength());
	}

	@Override
	public void handlePacket(PacketHeader header, ByteBuffer payload, SocketAddress info)
	{
		RequestJob job;
		synchronized (this)
		{
			// An unfragmented packet is the only one for its request, so the writer's onFlush is
			// called.
			boolean isOnlyOne = !header.isFragmented();
			job = pending.removeResponse(header, isOnlyOne);
			if (isOnlyOne)
			{
				writer.onFlush();
			}
		}
		// Timing and response handling run outside the lock.
		job.reportTiming(defaultHandler);
		job.handleResponse(header, payload, info);
	}



    public HandshakeMessage createHandshake(VersionedKey searchKey)
	{
		// The decoder is set on the current reader only. reset() replaces that reader with one
		// without it.
		this.reader.setDecoder(searchKey);
		return transport.createSession(searchKey);
	}

	@Override
	public void setAttachment(Object attachment)
	{
		this.attachment = attachment;
	}

	@Override
	public Object getAttachment()
	{
		return attachment;
	}

	@Override
	public String toString()
	{
		return name + ", disposed: " + disposeCause + ", pendings: " + pending + ", channel: " + transport;
	}
}
