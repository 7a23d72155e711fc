/*
 * Control-plane handler on the muxer channel that negotiates the session and the slots used by
 * LocalServerHandler. When the channel connects it sends Start, and the StartReply completes
 * startupFuture, so setMuxer and setStartupFuture must be called before those events arrive.
 * requestConnection sends one Connect per local connection and keeps it by request id until the
 * ConnectReply arrives. That reply either maps the returned slot or refuses and closes the local
 * channel. Disconnect requests and replies from the far end remove slot mappings, and SyncLost
 * messages are turned into pipeline exceptions.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.Close;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Connect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.ConnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Disconnect;
import com.lanladex.roof.client.remoteaccess.muxer.messages.DisconnectReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.Start;
import com.lanladex.roof.client.remoteaccess.muxer.messages.StartReply;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLost;
import com.lanladex.roof.client.remoteaccess.muxer.messages.SyncLostManagement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MuxerAdminHandler extends SimpleChannelHandler
{
	private static final Logger log = LoggerFactory.getLogger(MuxerAdminHandler.class);
	public static final int MUXER_API_VERSION = 1;
	private static final int APPLICATION_ID = 0x1234;
	/**
	 * Request ids start at 1 and match each ConnectReply to its pending Connect.
	 */
	private AtomicInteger requestIds = new AtomicInteger();
	/**
	 * Entries are added by requestConnection from local-connection events, removed in
	 * messageReceived on the muxer channel, and iterated in shutdown, hence the concurrent map.
	 */
	private Map<Integer, Connect> connectionRequests = new ConcurrentHashMap<Integer, Connect>();
	private ChannelFuture startupFuture;
	private MuxerHandler muxer;
	private Channel channel;

	void setMuxer(MuxerHandler muxer)
	{
		this.muxer = muxer;
	}

	void setStartupFuture(ChannelFuture startupFuture)
	{
		this.startupFuture = startupFuture;
	}

	void requestConnection(ChannelHandlerContext context, short remotePort)
	{
		// Remote port 0 maps slot 0 directly without a Connect round trip, which releases the
		// local handler at once.
		if (remotePort == 0)
		{
			initMapping((byte) 0, context);
		} else
		{
			int requestId = requestIds.incrementAndGet();
			Connect connect = new Connect(requestId, remotePort, APPLICATION_ID, context);
			connectionRequests.put(requestId, connect);
			// The mask prints the port as unsigned; for example, a short of -1 is logged as 65535.
			log.debug("requesting connect to port {}", remotePort & 0xFFFF);
			channel.write(connect);
		}
	}

	void shutdown() throws InterruptedException
	{
		log.debug("closing connection");
		Close close = new Close();
		// Waits for the Close write to complete before disconnecting the muxer channel.
		channel.write(close).await();
		channel.disconnect();
		// These requests never received a reply. Their local channels are disconnected, and any
		// thread waiting on each handler's monitor is woken.
		for (Connect connect : connectionRequests.values())
		{
			connect.getContext().getChannel().disconnect();
			Object handler = connect.getContext().getHandler();
			synchronized (handler)
			{
				handler.notifyAll();
			}
		}
	}

	public void disconnect(byte slot)
	{
		if (muxer.isMapped(slot))
		{
			log.debug("requesting disconnect of slot {}", slot);
			// Slot 0 was mapped locally, so it is removed without a message. Other slots get a
			// Disconnect message and stay mapped until the DisconnectReply removes them.
			if (slot == 0)
				muxer.removeMapping(slot);
			else if (channel.isConnected())
			{
				// The mask sends the slot as unsigned; for example, (byte) -128 becomes 128.
				Disconnect disconnect = new Disconnect((short) (slot & 0xFF));
				channel.write(disconnect);
			}
		} else
			log.debug("slot {} is already disconnected", slot);
	}

	@Override
	public void channelConnected(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		// The channel must be stored before any write, since every later request goes through it.
		this.channel = context.getChannel();
		super.channelConnected(context, e);
		Start start = new Start(MUXER_API_VERSION, APPLICATION_ID, 0);
		channel.write(start);
	}

	@Override
	public void messageReceived(ChannelHandlerContext context, MessageEvent e) throws Exception
	{
		Object msg = e.getMessage();
		if (msg instanceof ConnectReply)
		{
			// The status code is used as an index into Status, so OK is 0; a code outside 0 to 4
			// throws ArrayIndexOutOfBoundsException.
			Status status = Status.values()[((ConnectReply) msg).getStatus()];
			// The pending request is removed whatever the status is.
			Connect connect = connectionRequests.remove(((ConnectReply) msg).getRequestId());
			if (status == Status.OK)
			{
				short slot = ((ConnectReply) msg).getSlot();
				initMapping((byte) slot, connect.getContext());
				log.debug("connected slot {} to {}", slot, connect.getContext().getChannel());
			} else
			{
				// On failure the local handler is refused first, so its blocked forwardMessage
				// calls drop their data; then the local connection is closed.
				log.error("failed to connect to remote port {}, error {}", connect.getContext().getChannel(), status);
				((LocalServerHandler) connect.getContext().getHandler()).refuse();
				connect.getContext().getChannel().close();
			}
		} else if (msg instanceof StartReply)
		{
			Status status = Status.values()[((StartReply) msg).getStatus()];
			log.debug("muxer started status {} server {}", status, ((StartReply) msg).getServer());
			if (status == Status.OK)
				startupFuture.setSuccess();
			else
				startupFuture.setFailure(new Exception());
		} else if (msg instanceof Disconnect)
		{
			byte slot = (byte) ((Disconnect) msg).getSlot();
			// A Disconnect started by the far end is answered with OK if a mapping was removed,
			// and with GENERIC_ERROR otherwise.
			boolean result = muxer.removeMapping(slot);
			log.debug("disconnect request slot {} status {}", slot, result);
			channel.write(new DisconnectReply((short) (slot & 0xFF), (result ? Status.OK.ordinal() : Status.GENERIC_ERROR.ordinal())));
		} else if (msg instanceof DisconnectReply)
		{
			byte slot = (byte) ((DisconnectReply) msg).getSlot();
			muxer.removeMapping(slot);
			log.debug("disconnect reply slot {}, status {}", slot, ((DisconnectReply) msg).getStatus());
		} else if (msg instanceof SyncLost || msg instanceof SyncLostManagement)
		{
			// Loss of sync is not recovered here; the exception goes to the pipeline's exception
			// handling.
			throw new Exception("muxer error " + msg);
		}
	}

	private void initMapping(byte slot, ChannelHandlerContext context)
	{
		// The mapping is registered before setSlot releases the handler's waiting forwardMessage
		// calls.
		this.muxer.setMapping(slot, context.getChannel());
		((LocalServerHandler) context.getHandler()).setSlot(slot);
	}

	void waitUntilWriteable(long timeout) throws InterruptedException, TimeoutException
	{
		muxer.waitUntilWriteable(timeout);
	}
}
