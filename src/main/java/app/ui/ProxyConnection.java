package app.ui;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProxyConnection extends ChannelHandle
{
	private static final Logger log         = LoggerFactory.getLogger(ProxyConnection.class);

	public ProxyConnection(PacketReader reader, PacketWriter writer,
			                    final ProxySettings proxySettings, final ConnectionTarget target)
	{
		super(reader, writer, proxySettings, target);
	}

	@Override
	protected SocketChannel findChannel(final ProxySettings proxySettings, final ProxyTarget[] addresses)
	{
		return super.findChannel(proxySettings, preferSecurePort(addresses));
	}

	/**
	 * With several addresses, only the first port-443 entry is kept. A single address, or a list
	 * with no 443 entry, passes through unchanged.
	 */
	private static ProxyTarget[] preferSecurePort(final ProxyTarget[] addresses)
	{
		if (addresses.length > 1)
		{
			for (ProxyTarget a : addresses)
			{
				if (a.getPort() == 443)
				{
					return new ProxyTarget[] { a };
				}
			}
		}
		return addresses;
	}

	@Override
	protected SocketChannel connectTo(final ProxySettings proxySettings, final ProxyTarget hostWithPort) throws IOException
	{
		// The socket connects to the proxy, and the target is reached through the tunnel.
		final InetSocketAddress address = new InetSocketAddress(
		                InetAddress.getByName(proxySettings.getProxyHost()),
		                proxySettings.getProxyPort());

		log.info("trying to connect to {} using internet proxy {}",
		                hostWithPort,
		                address);

		SocketChannel ch = SocketChannel.open();
		boolean started = false;
		try
		{
			// configure socket buffers
			boolean configured = configureBuffers(ch);

			// configure blocking socket for the proxy handshake
			ch.configureBlocking(true);
			if (!configured)
			{
				// enlarge the receive buffer
				int factor = 4;
				// Done only when no size is configured, e.g. 65536 becomes a request for 262144.
				ch.socket().setReceiveBufferSize(ch.socket().getReceiveBufferSize() * factor);
			}

			// connect
			ch.connect(address);

			// send http-proxy-connect to the proxy
			new HttpProxyTunnel().connect(proxySettings, hostWithPort, ch);

			// disable blocking again for further switching
			ch.configureBlocking(false);

			started = true;
			// Returned already connected, so the probe's finishConnect succeeds at once.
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
}
