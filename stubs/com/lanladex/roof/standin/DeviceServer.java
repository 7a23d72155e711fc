package com.lanladex.roof.standin;

import com.lanladex.roof.client.rpc.MessagePackDecoder;
import com.lanladex.roof.client.rpc.ProtocolInitializationHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.jboss.netty.channel.group.DefaultChannelGroup;
import org.jboss.netty.handler.codec.frame.FixedLengthFrameDecoder;
import org.msgpack.MessagePack;
import org.msgpack.rpc.Request;
import org.msgpack.rpc.Server;
import org.msgpack.rpc.config.TcpServerConfig;
import org.msgpack.rpc.loop.netty.MessagePackEncoder;
import org.msgpack.rpc.loop.netty.NettyEventLoop;
import org.msgpack.rpc.transport.MessageSendable;
import org.msgpack.rpc.transport.RpcMessageHandler;
import org.msgpack.rpc.transport.ServerTransport;
import org.msgpack.type.Value;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the device's RPC service: msgpack-rpc's server, on a transport that first answers
 * the client's 4-byte protocol version with the same version, then reads and writes msgpack-rpc
 * messages. Each connection is a {@link Connection}, and its requests go to the dispatcher with it.
 */
public class DeviceServer extends Server {

	private static final Logger log = LoggerFactory.getLogger(DeviceServer.class);

	private final DeviceDispatcher dispatcher;

	public DeviceServer(EventLoop loop, DeviceDispatcher dispatcher) {
		super(loop);
		this.dispatcher = dispatcher;
	}

	@Override
	public void onRequest(MessageSendable channel, int msgid, String method, Value args) {
		dispatcher.dispatch((Connection) channel, new Request(channel, msgid, method, args));
	}

	/** The event loop whose TCP servers use the handshake transport. */
	public static class EventLoop extends NettyEventLoop {
		private final DeviceState state;

		public EventLoop(ExecutorService executor, ExecutorService workerExecutor, ScheduledExecutorService scheduledExecutor,
				MessagePack messagePack, DeviceState state) {
			super(executor, workerExecutor, scheduledExecutor, messagePack);
			this.state = state;
		}

		@Override
		protected ServerTransport listenTcpTransport(TcpServerConfig config, Server server) {
			return new HandshakeTransport(config, server, this, state);
		}
	}

	static class HandshakeTransport implements ServerTransport {
		private final Channel listenChannel;
		private final ChannelGroup channels = new DefaultChannelGroup();

		HandshakeTransport(TcpServerConfig config, Server server, final EventLoop loop, final DeviceState state) {
			final RpcMessageHandler handler = new RpcMessageHandler(server);
			handler.useThread(true);
			ServerBootstrap bootstrap = new ServerBootstrap(loop.getServerFactory());
			bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
				@Override
				public ChannelPipeline getPipeline() {
					ChannelPipeline pipeline = Channels.pipeline();
					pipeline.addLast("handshake-frame", new FixedLengthFrameDecoder(4));
					pipeline.addLast("handshake", new HandshakeHandler());
					pipeline.addLast("msgpack-decode", new MessagePackDecoder(loop.getMessagePack()));
					pipeline.addLast("msgpack-encode", new MessagePackEncoder(loop.getMessagePack()));
					pipeline.addLast("message", new ConnectionHandler(handler, state, channels));
					return pipeline;
				}
			});
			bootstrap.setOption("child.tcpNoDelay", true);
			bootstrap.setOption("reuseAddress", true);
			bootstrap.setOptions(config.getOptions());
			listenChannel = bootstrap.bind(config.getListenAddress().getSocketAddress());
		}

		@Override
		public void close() {
			listenChannel.close().awaitUninterruptibly();
			channels.close().awaitUninterruptibly();
		}
	}

	/** Echoes the client's protocol version when it is the one spoken here, then steps aside. */
	static class HandshakeHandler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			int version = ((ChannelBuffer) e.getMessage()).readInt();
			if (version != ProtocolInitializationHandler.PROTOCOL_VERSION) {
				log.warn("protocol version {} refused", version);
				e.getChannel().close();
				return;
			}
			ctx.getPipeline().remove("handshake-frame");
			ctx.getPipeline().remove(this);
			ChannelBuffer reply = ChannelBuffers.buffer(4);
			reply.writeInt(version);
			Channels.write(e.getChannel(), reply);
		}
	}

	/** Hands each message of a connection to msgpack-rpc with that connection. */
	static class ConnectionHandler extends SimpleChannelUpstreamHandler {
		private final RpcMessageHandler handler;
		private final DeviceState state;
		private final ChannelGroup channels;
		private Connection connection;

		ConnectionHandler(RpcMessageHandler handler, DeviceState state, ChannelGroup channels) {
			this.handler = handler;
			this.state = state;
			this.channels = channels;
		}

		@Override
		public void channelOpen(ChannelHandlerContext ctx, ChannelStateEvent e) {
			connection = new Connection(e.getChannel(), state);
			channels.add(e.getChannel());
			ctx.sendUpstream(e);
		}

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			handler.handleMessage(connection, (Value) e.getMessage());
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			connection.closed();
			ctx.sendUpstream(e);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			log.debug("connection error", e.getCause());
			e.getChannel().close();
		}
	}
}
