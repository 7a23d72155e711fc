/*
 * Implements the client transport and connects lazily on the first message. sendMessage queues
 * messages until a channel exists, and channelConnected flushes them under the same lock. The
 * bootstrap's connect future completes only after ProtocolInitializationHandler has checked the
 * version. So connectListener sees success only after the handshake. On failure, it retries until
 * reconnectionLimit is used up. A failure after that, or a closed channel, closes the Client.
 */
package com.lanladex.roof.client.rpc;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.Channels;
import org.msgpack.rpc.Client;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.transport.ClientTransport;
import org.msgpack.rpc.transport.RpcMessageHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoofTcpClientTransport implements ClientTransport {

	final static Logger log = LoggerFactory
			.getLogger(RoofTcpClientTransport.class);

	private static final String TCP_NO_DELAY = "tcpNoDelay";

	private final ClientBootstrap bootstrap;

	private Channel channel;

	private MessageHandler messageHandler;

	int reconnectionLimit;

	/**
	 * Failed connection attempts so far; compared and incremented in connectListener.
	 */
	int connecting = 0;

	/**
	 * Null means no connection is pending; non-null means one is in progress and holds messages
	 * waiting for the channel.
	 */
	private ArrayList<Object> pendingMessages;

	final Client client;
	
	private final Object lock = new Object();
	
	RoofTcpClientTransport(final TcpClientConfig config, final Client client, RoofEventLoop eventLoop) {
		this.client = client;
		this.reconnectionLimit = config.getReconnectionLimit();
		final RpcMessageHandler handler = new RpcMessageHandler(client);

		ChannelFactory clientFactory;
	    
	    // Local addresses use the in-VM channel factory; others use the event loop's TCP factory.
	    if (client.getAddress() instanceof LocalAddressWrapper) {
	    	clientFactory = eventLoop.getLocalClientFactory();
	    } else {
	    	clientFactory = eventLoop.getClientFactory();
	    }
	    
	    bootstrap = new ClientBootstrap(clientFactory);
	    bootstrap.setPipelineFactory(new RoofStreamPipelineFactory(eventLoop.getMessagePack(), handler));

		
	    Map<String, Object> options = config.getOptions();
		// Sets tcpNoDelay true on the bootstrap only when the config's options lack that key.
		setIfNotPresent(options, TCP_NO_DELAY, Boolean.TRUE, bootstrap);
		bootstrap.setOptions(options);
	}
	
	
	private final ChannelFutureListener connectListener = new ChannelFutureListener() {
		public void operationComplete(final ChannelFuture future) {
			if (future.isSuccess()) {
				channelConnected(future.getChannel());
			} else {
				log.error("connect failed {}", future.getChannel(), future.getCause());
				// Post-increment: with a limit of 2, failures at counts 0 and 1 retry, and the
				// failure at count 2 closes the client, so there are three attempts in all.
				if (connecting++ < reconnectionLimit) {
					log.info("reconnect {} retry {}", future.getChannel(), connecting);
					startConnection();
				} else {
					client.close();
				}
			}
		}
	};

	private final ChannelFutureListener closeListener = new ChannelFutureListener() {
		public void operationComplete(final ChannelFuture future) {
			Channel ch = future.getChannel();
			log.info("channel closed {}", ch);
			client.close();
		}
	};

	@Override
	public void sendMessage(final Object msg) {
		synchronized(lock) {
			if (channel == null) {
				// Only the first queued message starts a connection; later ones join the queue.
				if (pendingMessages == null) {
					pendingMessages  = new ArrayList<Object>();
					pendingMessages.add(msg);
					startConnection();
				} else {
					pendingMessages.add(msg);
				}
				return;
			}
		}

		try {
			// Blocks until the MessageHandler reports the channel writable. An interrupt restores
			// the flag, and a timeout logs; in both cases this message is not written.
			messageHandler.waitUntilWriteable();
			Channels.write(channel, msg);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (TimeoutException e) {
			log.warn("could not send message", e);
		}
	}

	@Override
	public void close() {
		channel.close();
	}

	final void startConnection() {
		// The address comes from the Client each attempt; the same connectListener handles every
		// retry.
		bootstrap.connect(client.getAddress().getSocketAddress())
				.addListener(connectListener);
	}

	final void channelConnected(final Channel channel) {
		// Holding the lock keeps sendMessage from queuing while the queue is flushed and cleared.
		synchronized(lock) {
			this.channel = channel;

			// Kept so sendMessage can wait on its writability.
			this.messageHandler = (MessageHandler) channel.getPipeline()
					.getContext(MessageHandler.class).getHandler();
			channel.getCloseFuture().addListener(closeListener);

			// Queued messages are written in the order sendMessage received them.
			for (final Object msg : pendingMessages) {
				Channels.write(channel, msg);
			}
			pendingMessages = null;
		}
	}
	
	private static void setIfNotPresent(final Map<String, Object> options,
                                        final String name, final Object value, ClientBootstrap bootstrap) {
		if (!options.containsKey(name)) {
			bootstrap.setOption(name, value);
		}
	}
}
