package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

/**
 * Probes a socket-channel by sending a probe packet and checking the reply.
 */
public class ConnectionProbe
{
	/** the probe packet sent to each host */
	public static final byte[] PROBE_REQUEST;
	/** the reply expected from a responsive host */
	public static final byte[] PROBE_RESPONSE;

	static
	{
		// Both arrays are shared by all probes and must not be modified.
		PROBE_REQUEST = new byte[] { -2, 24, 0, 0, -1, 0, 0, -1, 0, 0, 0, 1, 1, 0, 1, 0, 84, -1 };
		PROBE_RESPONSE = new byte[] { -2, 8, 0, 0, -1, 0, 0, -2, 0, 0, 0, 1, 0, -1, 0, -1, 69, -2 };
	}

	private final SocketChannel channel;
	/** statistics */
	private final long startNanos;
	/** >0: time when the valid response had been received; 0 = not yet */
	private long doneNanos = 0L;
	/** number of calls to write() */
	private int writeCount = 0;
	/** number of tries to read */
	private int readAttempts = 0;
	/** number of successful reads */
	private int readCount = 0;

	/**
	 * Wraps the shared request array; each probe keeps its own position.
	 */
	private final ByteBuffer requestBuffer = ByteBuffer.wrap(PROBE_REQUEST);
	private final ByteBuffer responseBuffer = ByteBuffer.allocate(PROBE_RESPONSE.length);
	private IOException failure = null;

	public ConnectionProbe(SocketChannel channel)
	{
		this.channel = channel;
		assert this.channel != null;
		this.startNanos = Clock.nanoTime();
	}

	public SocketChannel getChannel()
	{
		return channel;
	}

	/** @return true if finished */
	public boolean advance() throws IOException
	{
		// A failure is permanent: every later call rethrows the same exception.
		if (failure != null)
			throw failure;

		if (doneNanos != 0L)
			return true;

		try
		{
			// write part of a request message
			if (requestBuffer.hasRemaining())
			{
				++writeCount;
				// A write may be partial; the rest is sent on later calls.
				channel.write(requestBuffer);
			}

			// read part of a response message
			if (responseBuffer.hasRemaining())
			{
				++readAttempts;
				if (channel.read(responseBuffer) != 0)
					++readCount;

				if (responseBuffer.hasRemaining())
					return false;

				byte[] probeResponse = responseBuffer.array();
				// Compared only once the whole reply length has arrived.
				if (!ArrayUtil.equals(probeResponse, PROBE_RESPONSE))
				{
					throw new IOException("Got invalid probe: " + Arrays.toString(probeResponse));
				}

				doneNanos = Clock.nanoTime();
				return true;
			}

			return false;
		}
		catch (IOException e)
		{
			failure = e; // permanent failure
			throw e;
		}
	}

	public boolean isDone()
	{
		// True after success or failure, so awaitProbe stops polling this probe.
		return failure != null || doneNanos != 0;
	}

	@Override
	public String toString()
	{
		if (failure != null)
		{
			return "probe failed: " + failure;
		}
		else
		{
			if (doneNanos != 0)
			{
				return "probe ok; took " + ChannelHandle.formatNanos(doneNanos - startNanos)
								+ (writeCount == 1 ? "" : ", " + writeCount + " writes")
								+ (readCount == 1 ? "" : ", " + readCount + " reads");
			}
			else
				return "probe ongoing, " + writeCount + " writes, " + readCount + " reads, " + readAttempts + " attempted reads, so far";
		}
	}

}
