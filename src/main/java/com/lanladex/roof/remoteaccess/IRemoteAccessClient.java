package com.lanladex.roof.remoteaccess;

import java.net.InetAddress;
import java.net.SocketAddress;

import app.ui.PrivateKey;

/**
 * Interface to the remote access API.
 *
 */
public interface IRemoteAccessClient {
	/** set listener to be notified about connection events. */
	public void setConnectionListener(IConnectionListener iConnectionListener);

	/** connect to a Device at <code>host</code> and <code>port</code>. */
	public boolean connect(InetAddress host, int port, PrivateKey token) throws InterruptedException;

	/**
	 * Same as connect but through a relay identified by sessionId; returns true only when the link
	 * is up.
	 */
	public boolean connectRelayed(InetAddress host, int port, long sessionId, PrivateKey token) throws InterruptedException;

	/**
	 * Returns a local address whose port forwards to the remote port on the device.
	 */
	public SocketAddress mapRemotePortToLocalhost(int port) throws RemoteAccessException;
	
	public SocketAddress mapRemotePortToInternalAddress(int port) throws RemoteAccessException;

	/**
	 * Takes an address previously returned by a mapping call; returns false if nothing was
	 * removed.
	 */
	public boolean unmapRemotePortMapping(SocketAddress mapped);

	/** disconnect from the Device and clean up resources. */
	public void dispose() throws InterruptedException;

}
