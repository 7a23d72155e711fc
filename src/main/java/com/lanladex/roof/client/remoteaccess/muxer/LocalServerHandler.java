/*
 * Netty handler for one accepted local connection. Its bytes travel over a shared muxer channel as
 * DataMessage frames tagged with a slot number. On connect it asks MuxerAdminHandler for a remote
 * connection, and the admin later calls setSlot on success or refuse on failure; either call
 * completes initFuture. Until then forwardMessage blocks, and afterwards it splits each incoming
 * buffer into payload-sized chunks, waiting for the muxer to become writable before each write. On
 * disconnect it asks the admin to release its slot.
 */
package com.lanladex.roof.client.remoteaccess.muxer;

import com.lanladex.roof.client.remoteaccess.muxer.messages.DataMessage;

import java.nio.channels.ClosedChannelException;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;

import app.ui.Charsets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalServerHandler extends SimpleChannelHandler
{
	private static final Logger log = LoggerFactory.getLogger(LocalServerHandler.class);
	/**
	 * This is the shared muxer channel that carries frames for every slot, not the local socket.
	 */
	private Channel forwardChannel;
	/**
	 * A value of -1 means no slot has been assigned yet; setSlot asserts it is still -1, so it may
	 * be called only once.
	 */
	private byte slot = -1;
	private MuxerAdminHandler admin;
	private short remotePort;
	private ChannelFuture initFuture;
	/**
	 * A fair lock, so concurrent message events forward in arrival order and the chunks of one
	 * buffer are never interleaved with those of another.
	 */
	private ReentrantLock forwardLock = new ReentrantLock(true);

	public LocalServerHandler(Channel forwardChannel, MuxerAdminHandler admin, short remotePort)
	{
		this.forwardChannel = forwardChannel;
		this.admin = admin;
		this.remotePort = remotePort;
		// Completed only by setSlot, which marks success, or by refuse, which marks failure.
		initFuture = Channels.future(forwardChannel);
	}

	@Override
	public void channelConnected(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		log.debug("channelConnected slot {}", slot);
		admin.requestConnection(context, remotePort);
		super.channelConnected(context, e);
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext context, ChannelStateEvent e) throws Exception
	{
		log.debug("channel disconnected for slot {}", slot);
		admin.disconnect(slot);
		super.channelDisconnected(context, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext context, MessageEvent e) throws InterruptedException, TimeoutException
	{
		log.trace("messageReceived for slot {} msg {}", slot, e.getMessage());
		forwardMessage(e);
	}

	private void forwardMessage(MessageEvent e) throws InterruptedException, TimeoutException
	{
		forwardLock.lock();
		try
		{
			// Blocks until setSlot or refuse completes the future, so nothing is sent with slot -1.
			initFuture.await(); // wait until the slot has been assigned
			if (!initFuture.isSuccess())
				return;
			ChannelBuffer buffer = (ChannelBuffer) e.getMessage();
			// Each chunk holds at most MAX_PAYLOAD_SIZE bytes. For example, a 10000-byte buffer
			// goes out as 4080, 4080 and 1840 bytes, all under the same slot.
			while (buffer.readable())
			{
				ChannelBuffer slice = buffer.readSlice(Math.min(buffer.readableBytes(), MuxerEncoder.MAX_PAYLOAD_SIZE));
				if (log.isTraceEnabled())
					log.trace("sending to slot {}, payload: {}", slot, slice.toString(Charsets.ENCODING));
				// Waits up to 60 seconds for the muxer to accept writes. A TimeoutException
				// releases the lock through finally and then reaches exceptionCaught.
				admin.waitUntilWriteable(1000 * 60);
				forwardChannel.write(new DataMessage(slot, slice));
			}
		} finally
		{
			forwardLock.unlock();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext context, ExceptionEvent e)
	{
		// Closed-channel errors are logged only at debug level. No exception is passed further up
		// the pipeline.
		if (!(e.getCause() instanceof ClosedChannelException))
		{
			log.error("error in local server for slot " + slot, e.getCause());
			// Part of the stream could not be forwarded, so the connection cannot continue.
			if (e.getCause() instanceof TimeoutException)
				e.getChannel().close();
		}
		else
			log.debug("channel closed for slot {} discarding packet", slot);

	}

	public void setSlot(byte slot)
	{
		assert this.slot == -1;
		this.slot = slot;
		initFuture.setSuccess();
	}

	/**
	 * Called instead of setSlot when the remote end refuses the connection; every forwardMessage
	 * waiting on the init future drops its data.
	 */
	void refuse()
	{
		initFuture.setFailure(new ClosedChannelException());
	}
}
