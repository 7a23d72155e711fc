package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.RemoteAccessSerializer;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DefaultChannelFuture;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The last handler of the tunnel pipeline: routes the data of each slot to the local connection
 * mapped to it, carries the admin messages of {@link MuxerAdminHandler} on the admin slot, and
 * runs the local servers whose connections are forwarded to remote ports.
 */
public class MuxerHandler extends SimpleChannelHandler
{
	private static final Logger log = LoggerFactory.getLogger(MuxerHandler.class);
	/**
	 * Admin messages travel as data of this slot, each as the marker, the little-endian length and
	 * the TLV object.
	 */
	static final byte ADMIN_SLOT = (byte) 0xFF;
	static final byte ADMIN_MARKER = 'F';

	private final MuxerAdminHandler admin = new MuxerAdminHandler();
	private final ChannelFuture startupFuture = new DefaultChannelFuture(null, false);
	private final Map<Byte, Channel> mappings = new ConcurrentHashMap<Byte, Channel>();
	private final Map<SocketAddress, Channel> localServers = new ConcurrentHashMap<SocketAddress, Channel>();
	private final NioServerSocketChannelFactory serverFactory = new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
	private final Object writeableLock = new Object();
	private volatile Channel channel;
	private volatile IConnectionListener connectionListener;

	public MuxerHandler()
	{
		admin.setMuxer(this);
		admin.setStartupFuture(startupFuture);
	}

	public ChannelFuture getStartupFuture()
	{
		return startupFuture;
	}

	public void setConnectionListener(IConnectionListener connectionListener)
	{
		this.connectionListener = connectionListener;
	}

	@Override
	public void channelConnected(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		channel = context.getChannel();
		context.getPipeline().addLast("muxer-admin", admin);
		super.channelConnected(context, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext context, MessageEvent e) throws Exception
	{
		DataMessage data = (DataMessage) e.getMessage();
		ChannelBuffer payload = data.getBuffer();
		if (data.getSlot() == ADMIN_SLOT)
		{
			if (payload.readByte() != ADMIN_MARKER)
				throw new Exception("invalid admin marker");
			int len = ChannelBuffers.swapShort(payload.readShort()) & 0xFFFF;
			Object msg = RemoteAccessSerializer.getMuxerAdminSerializer().readMessage(payload.readSlice(len));
			log.trace("admin message {}", msg);
			Channels.fireMessageReceived(context, msg);
			return;
		}
		Channel local = mappings.get(data.getSlot());
		if (local == null)
			log.debug("no mapping for slot {}, discarding {} bytes", data.getSlot(), payload.readableBytes());
		else
			// the decoder's frame is a slice of its cumulation buffer, which it may reuse
			local.write(ChannelBuffers.copiedBuffer(payload));
	}

	@Override
	public void writeRequested(ChannelHandlerContext context, MessageEvent e) throws Exception
	{
		Object msg = e.getMessage();
		if (msg instanceof DataMessage || msg instanceof ChannelBuffer)
		{
			super.writeRequested(context, e);
			return;
		}
		ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
		buf.writeByte(ADMIN_MARKER);
		buf.writeShort(0);
		RemoteAccessSerializer.getMuxerAdminSerializer().writeMessage(msg, buf);
		buf.setShort(1, ChannelBuffers.swapShort((short) (buf.writerIndex() - 3)));
		Channels.write(context, e.getFuture(), new DataMessage(ADMIN_SLOT, buf), e.getRemoteAddress());
	}

	@Override
	public void channelInterestChanged(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		synchronized (writeableLock)
		{
			writeableLock.notifyAll();
		}
		super.channelInterestChanged(context, e);
	}

	@Override
	public void channelClosed(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		log.debug("muxer channel closed");
		startupFuture.setFailure(new Exception("muxer channel closed"));
		for (Channel local : mappings.values())
			local.close();
		mappings.clear();
		synchronized (writeableLock)
		{
			writeableLock.notifyAll();
		}
		super.channelClosed(context, e);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, ExceptionEvent e)
	{
		log.error("muxer error", e.getCause());
		IConnectionListener listener = connectionListener;
		if (listener != null)
			listener.connectionError(new RoofException(e.getCause()));
		context.getChannel().close();
	}

	public SocketAddress setupLocalhostServer(short remotePort)
	{
		return setupServer(InetAddress.getLoopbackAddress(), remotePort);
	}

	public SocketAddress setupLocalServer(short remotePort)
	{
		try
		{
			return setupServer(InetAddress.getLocalHost(), remotePort);
		} catch (UnknownHostException e)
		{
			throw new IllegalStateException("no internal address", e);
		}
	}

	private SocketAddress setupServer(InetAddress address, final short remotePort)
	{
		ServerBootstrap bootstrap = new ServerBootstrap(serverFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory()
		{
			@Override
			public ChannelPipeline getPipeline()
			{
				return Channels.pipeline(new LocalServerHandler(channel, admin, remotePort));
			}
		});
		bootstrap.setOption("child.tcpNoDelay", true);
		Channel server = bootstrap.bind(new InetSocketAddress(address, 0));
		SocketAddress localAddress = server.getLocalAddress();
		localServers.put(localAddress, server);
		log.debug("local server {} forwards to remote port {}", localAddress, remotePort & 0xFFFF);
		return localAddress;
	}

	public boolean removeLocalServer(SocketAddress address)
	{
		Channel server = localServers.remove(address);
		if (server == null)
			return false;
		server.close().awaitUninterruptibly();
		return true;
	}

	public void shutdown() throws InterruptedException
	{
		for (Channel server : localServers.values())
			server.close().await();
		localServers.clear();
		if (channel != null && channel.isConnected())
			admin.shutdown();
		serverFactory.releaseExternalResources();
	}

	boolean isMapped(byte slot)
	{
		return mappings.containsKey(slot);
	}

	void setMapping(byte slot, Channel local)
	{
		mappings.put(slot, local);
	}

	/**
	 * Drops the mapping of the slot and closes its local connection; false when the slot was not
	 * mapped.
	 */
	boolean removeMapping(byte slot)
	{
		Channel local = mappings.remove(slot);
		if (local == null)
			return false;
		local.close();
		return true;
	}

	void waitUntilWriteable(long timeout) throws InterruptedException, TimeoutException
	{
		long end = System.currentTimeMillis() + timeout;
		synchronized (writeableLock)
		{
			while (!channel.isWritable())
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					throw new TimeoutException("muxer channel not writeable");
				writeableLock.wait(left);
			}
		}
	}
}
