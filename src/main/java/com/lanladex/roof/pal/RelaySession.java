/*
 * Holds one session's resolved host address, port and numeric id. DeviceClientJNI hands a new
 * instance to its native session calls, and isInitialised tells whether a host was resolved.
 */
package com.lanladex.roof.pal;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RelaySession {

	InetAddress hostAddress;
	int hostPort;
	long sessionID;
	
	/**
	 * If the host cannot be resolved, hostAddress is left null, so isInitialised reports false
	 * even though the port and id are still stored.
	 */
	public void init(String host, int port, long sessionID) {
		try {
			this.hostAddress = InetAddress.getByName(host);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			this.hostAddress = null;
		}
		this.hostPort = port;
		this.sessionID = sessionID;
	}
	
	public boolean isInitialised() {
		return hostAddress != null;
	}
	
	/**
	 * This throws NullPointerException while hostAddress is null, so callers check isInitialised
	 * first.
	 */
	@Override
	public String toString() {
		return sessionID + " > " + hostAddress.toString() + ":" + hostPort;
	}

	public InetAddress getHostAddress() {
		return hostAddress;
	}

	public int getHostPort() {
		return hostPort;
	}

	public long getSessionID() {
		return sessionID;
	}
}
