/*
 * Provides a msgpack-rpc Netty event loop whose TCP transports are RoofTcpClientTransport. It also
 * holds a second channel factory, which the transport uses for local addresses. A per-loop cache
 * maps a remote interface class to its list of method entries. Shutdown releases the TCP client
 * factory's resources before the base shutdown.
 */
package com.lanladex.roof.client.rpc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

import org.jboss.netty.channel.ChannelException;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.local.DefaultLocalClientChannelFactory;
import org.msgpack.MessagePack;
import org.msgpack.rpc.Client;
import org.msgpack.rpc.Session;
import org.msgpack.rpc.config.TcpClientConfig;
import org.msgpack.rpc.loop.netty.NettyEventLoop;
import org.msgpack.rpc.transport.ClientTransport;

import com.lanladex.roof.client.rpc.MessagePackInvoker.MethodEntry;

public class RoofEventLoop extends NettyEventLoop {
	/**
	 * A plain HashMap with no locking; entries stay until replaced.
	 */
	private Map<Class<?>, List<MethodEntry>> interfacesCache;
	/**
	 * Created once per loop and picked by RoofTcpClientTransport when the client address is a
	 * LocalAddressWrapper.
	 */
	private ChannelFactory localClientChannelFactory;

	public RoofEventLoop(final ExecutorService executor,
            ExecutorService workerExecutor,
            final ScheduledExecutorService scheduledExecutor,
            MessagePack messagePack) {
        super(executor, workerExecutor, scheduledExecutor, messagePack);
        interfacesCache = new HashMap<Class<?>, List<MethodEntry>>();
        localClientChannelFactory = new DefaultLocalClientChannelFactory();
    }
	
	@Override
	protected ClientTransport openTcpTransport(final TcpClientConfig config,
			final Session session) {
		// The session must be a Client, or the cast throws ClassCastException.
		return new RoofTcpClientTransport(config, (Client) session, this);
	}

	public ChannelFactory getLocalClientFactory() {
		return localClientChannelFactory;
	}
	
	public List<MethodEntry> lookupInterface(final Class<?> interfaceClass) {
		// Returns null for an interface that was never added.
		return interfacesCache.get(interfaceClass);
	}

	public void addInterface(final Class<?> remoteInterface,
			final List<MethodEntry> methodTable) {
		// A second call for the same interface replaces the earlier table.
		interfacesCache.put(remoteInterface, methodTable);
	}

	@Override
	public void shutdown() {
		try {
			// A ChannelException here is ignored, so super.shutdown still runs.
			getClientFactory().releaseExternalResources();
		} catch (ChannelException e) {
		}
		super.shutdown();
	}
}
