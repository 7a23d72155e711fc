/*
 * Performs a client-side protocol version handshake before a connection counts as open.
 * connectRequested keeps the caller's connect future and sends the connect downstream with a
 * private future instead. After the socket connects, channelConnected writes the version as one
 * int, and messageReceived reads the peer's 4-byte reply. On a match, the handler removes itself
 * and its frame decoder, then announces the connection to later handlers. Only then does the
 * caller's future succeed. A mismatch or any caught exception fails that future.
 */
package com.lanladex.roof.client.rpc;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DownstreamChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;

public class ProtocolInitializationHandler extends SimpleChannelHandler {

	public static final int PROTOCOL_VERSION = 1;

	/**
	 * The caller's future from connectRequested; messageReceived and exceptionCaught need it set
	 * first.
	 */
	private ChannelFuture connectFuture;

	@Override
	public void connectRequested(final ChannelHandlerContext context,
			final ChannelStateEvent event) {
		final ChannelFuture connectEvent = event.getFuture();
		this.connectFuture = connectEvent;
		// A fresh future goes downstream, so the socket connecting does not complete the caller's
		// future early.
		final ChannelFuture proxiedConnectFuture = Channels.future(event
				.getChannel());
		final ChannelStateEvent newEvent = new DownstreamChannelStateEvent(
				event.getChannel(), proxiedConnectFuture, event.getState(),
				event.getValue());

		context.sendDownstream(newEvent);
	}

	@Override
	public void channelConnected(final ChannelHandlerContext context,
			final ChannelStateEvent e) {
		// Four bytes hold one int; writeInt writes it big-endian.
		final ChannelBuffer buffer = ChannelBuffers.buffer(4);
		buffer.writeInt(PROTOCOL_VERSION);

		// Without a super call, the connected event does not reach later handlers until the
		// handshake succeeds.
		Channels.write(context, Channels.future(context.getChannel()), buffer);
	}

	@Override
	public void messageReceived(final ChannelHandlerContext context,
			final MessageEvent e) throws Exception {
		// FixedLengthFrameDecoder(4) ahead of this handler makes each message a 4-byte buffer.
		int version = ((ChannelBuffer) e.getMessage()).readInt();
		if (version == PROTOCOL_VERSION) {
			// Removing the frame decoder and this handler sends all later bytes straight to the
			// msgpack decoder.
			context.getPipeline().remove(
					"protocol-initialization-frame-decoder");
			context.getPipeline().remove(this);
			// Replays the connected event that channelConnected held back, for the handlers after
			// this one.
			Channels.fireChannelConnected(context, e.getRemoteAddress());
			this.connectFuture.setSuccess();
		} else {
			final Exception exception = new Exception(
					"rpc protocol version mismatch");
			this.connectFuture.setFailure(exception);
			// The throw also reaches exceptionCaught, which fails the same already-failed future.
			throw exception;
		}
	}

	@Override
	public void exceptionCaught(final ChannelHandlerContext ctx,
			final ExceptionEvent e) throws Exception {
		this.connectFuture.setFailure(e.getCause());
		super.exceptionCaught(ctx, e);
	}

}
