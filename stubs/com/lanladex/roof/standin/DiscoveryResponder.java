package com.lanladex.roof.standin;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.discovery.DiscoveryDecoder;
import com.lanladex.roof.client.discovery.DiscoveryEncoder;
import com.lanladex.roof.client.discovery.messages.BrowseMessage;
import com.lanladex.roof.client.discovery.messages.DeviceInfo;
import com.lanladex.roof.client.discovery.messages.DiscoveryMessage;
import com.lanladex.roof.client.discovery.messages.HostId;
import com.lanladex.roof.client.discovery.messages.InfoMessage;
import com.lanladex.roof.discovery.DiscoveryManager;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.util.concurrent.Executors;

import app.ui.DeviceType;

import org.jboss.netty.bootstrap.ConnectionlessBootstrap;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioDatagramChannelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for the device's discovery: on the discovery port of its own address it answers each
 * browse with an info naming the device, a NAS, under its registered id once it has one, sent back
 * to where the browse came from. It speaks through the client's own encoder and decoder.
 */
public class DiscoveryResponder extends SimpleChannelUpstreamHandler {

	private static final Logger log = LoggerFactory.getLogger(DiscoveryResponder.class);

	private final DeviceState state;
	private final HostId hostId;
	private NioDatagramChannelFactory channelFactory;
	private Channel channel;

	public DiscoveryResponder(DeviceState state) {
		this.state = state;
		this.hostId = new HostId(state.getDeviceId());
	}

	/** Binds the discovery port on the address, sharing it with a client bound to all addresses. */
	public void start(InetAddress address) {
		channelFactory = new NioDatagramChannelFactory(Executors.newCachedThreadPool());
		ConnectionlessBootstrap bootstrap = new ConnectionlessBootstrap(channelFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new DiscoveryEncoder(), new DiscoveryDecoder(), DiscoveryResponder.this);
			}
		});
		bootstrap.setOption("bufferFactory", HeapChannelBufferFactory.getInstance(ByteOrder.LITTLE_ENDIAN));
		bootstrap.setOption("reuseAddress", true);
		channel = bootstrap.bind(new InetSocketAddress(address, DiscoveryManager.DISCOVERY_PORT));
	}

	public void stop() {
		if (channel != null) {
			channel.close().awaitUninterruptibly();
			channelFactory.releaseExternalResources();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		if (!(e.getMessage() instanceof DiscoveryMessage)) {
			return;
		}
		DiscoveryMessage message = (DiscoveryMessage) e.getMessage();
		if (hostId.equals(message.getHostId())) {
			return;
		}
		for (Object part : message.getMessages()) {
			if (part instanceof BrowseMessage) {
				DiscoveryMessage reply = new DiscoveryMessage(hostId, message.getSequenceNumber());
				DeviceId id = state.getRegisteredId() != null ? state.getRegisteredId() : state.getDeviceId();
				DeviceInfo device = new DeviceInfo(DeviceType.NAS, state.getHostname(), id);
				reply.addMessage(new InfoMessage(new DeviceInfo[] { device }));
				log.debug("browse from {}, answering", e.getRemoteAddress());
				Channels.write(e.getChannel(), reply, e.getRemoteAddress());
				return;
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		log.warn("discovery error", e.getCause());
	}
}
