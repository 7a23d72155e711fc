/*
 * Opens a TCP connection to a remote device, either directly or through a relay, and maps remote
 * ports to local addresses through a MuxerHandler. Each connect builds a fresh MuxerHandler, gives
 * it the stored listener, and passes the stored certificate to a new RemoteAccessPipelineFactory.
 * So setCertificate, and setOwnDeviceId for relayed connections, must be called before connecting.
 * The private connect blocks until the muxer's startup future completes and returns whether it
 * succeeded. The mapping methods and dispose use the muxer from the latest connect, so connect
 * must run before them.
 */
package com.lanladex.roof.client.remoteaccess;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.client.remoteaccess.muxer.MuxerHandler;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.IRemoteAccessClient;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import app.ui.ByteBlob2;
import app.ui.PrivateKey;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.DefaultChannelFuture;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.handler.execution.OrderedDownstreamThreadPoolExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteAccessClient implements IRemoteAccessClient
{
	private static final String TCP_NO_DELAY = "tcpNoDelay";

	private static final Logger log = LoggerFactory.getLogger(RemoteAccessClient.class);

	/**
	 * Read at connect time, so changing it affects only later connections.
	 */
	private ByteBlob2 certificate;


	private ClientBootstrap bootstrap;
	/**
	 * A single ordered thread shared by every pipeline this client creates, and shut down by
	 * dispose.
	 */
	private OrderedDownstreamThreadPoolExecutor downstreamExecutor;

	/**
	 * Replaced on each connect; the mapping methods and dispose act on whichever muxer is current.
	 */
	private MuxerHandler muxer;

	private DeviceId ownDeviceId;

	private IConnectionListener connectionListener;

	public RemoteAccessClient(ClientSocketChannelFactory factory)
	{
		this.bootstrap = new ClientBootstrap(factory);
		this.downstreamExecutor = new OrderedDownstreamThreadPoolExecutor(1);

		// allow these methods to be called from event threads in the pipeline:
		DefaultChannelFuture.setUseDeadLockChecker(false);
	}

	public void setCertificate(ByteBlob2 certificate)
	{
		this.certificate = certificate;
	}

	/**
	 * @param ownDeviceId needed for the relayed connection.
	 */
	public void setOwnDeviceId(DeviceId ownDeviceId)
	{
		this.ownDeviceId = ownDeviceId;
	}

	@Override
	public boolean connect(InetAddress remoteAddress, int port, PrivateKey privateKey) throws InterruptedException
	{
		log.info("connecting to " + remoteAddress+":"+port);
		this.muxer = new MuxerHandler();
		this.muxer.setConnectionListener(this.connectionListener);
		return connect(remoteAddress, port, new RemoteAccessPipelineFactory(this.certificate,privateKey,muxer));
	}

	@Override
	public boolean connectRelayed(InetAddress host, int port,long relaySessionId, PrivateKey privateKey) throws InterruptedException 
	{
		log.info("connecting relayed to " + host+":"+port);

		this.muxer = new MuxerHandler();
		this.muxer.setConnectionListener(this.connectionListener);
		return connect(host, port, new RemoteAccessPipelineFactory(this.certificate,privateKey,muxer,relaySessionId,ownDeviceId));
	}

	private boolean connect(InetAddress remoteAddress, int port,RemoteAccessPipelineFactory pipelineFactory)
			throws InterruptedException {
		pipelineFactory.setDownstreamExecutor(this.downstreamExecutor);
		this.bootstrap.setPipelineFactory(pipelineFactory);

		this.bootstrap.setOption("sendBufferSize", 1024L * 1024);
		this.bootstrap.setOption(TCP_NO_DELAY, true);

		// The returned ChannelFuture is not kept; the call waits on the muxer's startup future
		// instead.
		this.bootstrap.connect(new InetSocketAddress(remoteAddress, port));
		muxer.getStartupFuture().await();
		return muxer.getStartupFuture().isSuccess();
	}

	@Override
	public SocketAddress mapRemotePortToLocalhost(int remotePort)
	{
		// The int port is narrowed to short, so a value above 32767 wraps negative; for example,
		// 40000 becomes -25536.
		return this.muxer.setupLocalhostServer((short) remotePort);
	}

	@Override
	public SocketAddress mapRemotePortToInternalAddress(int remotePort)
	{
		return this.muxer.setupLocalServer((short) remotePort);
	}

	@Override
	public boolean unmapRemotePortMapping(SocketAddress address)
	{
		return this.muxer.removeLocalServer(address);
	}

	@Override
	public void dispose() throws InterruptedException
	{
		// Stops the muxer first, then the executor that the pipelines' ExecutionHandler uses.
		this.muxer.shutdown();

		this.downstreamExecutor.shutdown();
	}

	@Override
	public void setConnectionListener(IConnectionListener connectionListener)
	{
		this.connectionListener = connectionListener;
		// Copied into a local so the null check and the call see the same muxer, even if connect
		// replaces the field in between.
		MuxerHandler muxer = this.muxer;
		if (muxer != null)
		{
			// just in case connect() has been already called:
			muxer.setConnectionListener(connectionListener);
		}
	}

}
