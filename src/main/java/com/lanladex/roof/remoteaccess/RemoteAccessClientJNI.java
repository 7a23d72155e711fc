package com.lanladex.roof.remoteaccess;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import app.ui.BuildFlags;
import app.ui.FacadeApplication;
import app.ui.Preferences;
import app.ui.PrivateKey;
import app.ui.CryptoUtil;
import app.ui.ByteBlob2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the remote access API relying on jni to call the C-Implementation
 *
 */
public class RemoteAccessClientJNI implements IRemoteAccessClient {
	private static final Logger log = LoggerFactory.getLogger(RemoteAccessClientJNI.class);

	/** stores pointer of C-Object instance. */
	private long clientPointer = 0;

	/**
	 * Read by connectionError; while it is null, errors reported by native code are dropped.
	 */
	private IConnectionListener connectionListener;

	{
		// This is an instance initializer, so it runs before the constructor body calls init.
		// Nothing loads when BuildFlags.verboseFlag is set. Preference levels 0 and 1 each add a
		// different extra dependency set, and any other level adds neither.
		if (!BuildFlags.verboseFlag) {
                   if (FacadeApplication.getService(Preferences.class).getLevel()==0){
                        System.loadLibrary("glib-2-vs9");
	                System.loadLibrary("gthread-2-vs9");
						System.loadLibrary("libeay32");
                   }else if (FacadeApplication.getService(Preferences.class).getLevel() == 1){
                        System.loadLibrary("iconv.2");
                        System.loadLibrary("intl.8");
                        System.loadLibrary("glib-2.0.0");
                        System.loadLibrary("gthread-2.0.0");
                   }
	           System.loadLibrary("bwPAL_impl");
	           System.loadLibrary("bwSerialize");
	           System.loadLibrary("bwWhiteList_impl");
	           System.loadLibrary("LanladexServersCommon");
	           System.loadLibrary("bwMuxer");
	           System.loadLibrary("bwLanladexID");	        	
	           System.loadLibrary("bwDeviceIdentification");
	           System.loadLibrary("bwGenericID_impl");
	           System.loadLibrary("bwMMI_impl");
	           System.loadLibrary("bwCryptoToolbox");
	           System.loadLibrary("bwCryptoToolboxImpl");
	           System.loadLibrary("bwClientServerBase");
	           System.loadLibrary("bwRemoteAccessClient");
	        	System.loadLibrary("RemoteAccessClientJNI");
		}
	}

	public RemoteAccessClientJNI(ByteBlob2 serverToken) {
		init(serverToken.getData());
	}

	public void setConnectionListener(IConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	// called from native C library
	private void connectionError(int code) {
		// Copying the field to a local keeps the null check and the call on the same listener,
		// even if setConnectionListener runs in between.
		IConnectionListener i = this.connectionListener;
		if (null != i) {
			RemoteAccessException roofException = new RemoteAccessException(code);
			i.connectionError(roofException);
		}
	}

	private synchronized native void init(byte[] certData);

	/** free C- resources and clean up everything. */
	private synchronized native void disposeNative();

	/** @return true if connected. */
	public synchronized native boolean isConnected();

	/** connect to a Device at <code>host</code> and <code>port</code>. return true if connected. */
	public boolean connect(InetAddress inAddr, int port, PrivateKey token) {
		// The token's key data is encoded by CryptoUtil and passed as authKey, with a timeout
		// argument of 10 * 1000 = 10000; only native code 0 yields true.
		byte[] der = CryptoUtil.encodePublicKeyRaw(token.getKeyData());
		log.debug("connecting to " + inAddr + ":" + port);
		int error = connect(inAddr, port, 10 * 1000, der);
		log.debug("connect returned " + getError(error));
		return error == 0;
	}

	private synchronized native int connect(InetAddress address, int port, int timeout, byte[] authKey);

	public boolean connectRelayed(InetAddress inAddr, int port, long sessionId, PrivateKey token) {
		byte[] der = CryptoUtil.encodePublicKeyRaw(token.getKeyData());
		log.debug("connecting to " + inAddr + ":" + port + " relay session id "
				+ Long.toHexString(sessionId));

		// Same flow as connect, adding the relay session id and using a timeout argument of 60 *
		// 1000 = 60000.
		int error = connectRelayed(inAddr, port, sessionId, 60 * 1000, der);
		log.debug("connectRelayed returned " + getError(error));
		return error == 0;
	}

	private RemoteAccessClientJNI$Error getError(int i) {
		// Codes 0 to 5 map to the constant with that ordinal, e.g. 5 gives Timeout. Negatives and
		// anything from 6 (the UNKNOWN ordinal) upward give UNKNOWN, so no code can index past the
		// array; the result is used only in log messages.
		return i < 0 || i >= RemoteAccessClientJNI$Error.values().length - 1 ? RemoteAccessClientJNI$Error.UNKNOWN : RemoteAccessClientJNI$Error.values()[i];
	}

	private synchronized native int connectRelayed(InetAddress address, int port, long sessionId, int timeout, byte[] authKey);

	/** maps <code>remotePort</code> to a local port.
	 * @return localhost-socketadress with mapped port. */
	public SocketAddress mapRemotePortToLocalhost(int remotePort) throws RemoteAccessException {
		int localhostPort = mapRemotePortToLocalPort(remotePort);
		// A port of 0 from native code counts as failure and is raised with code 0, the NoError
		// ordinal.
		if (localhostPort == 0) {
			throw new RemoteAccessException(RemoteAccessClientJNI$Error.NoError.ordinal());
		}
		return new InetSocketAddress("127.0.0.1", localhostPort);
	}

	private synchronized native int mapRemotePortToLocalPort(int remotePort);
	
	public SocketAddress mapRemotePortToInternalAddress(int port) throws RemoteAccessException {
		return mapRemotePortToLocalhost(port);
	}

	/** remove a mapping defined by <code>localHostPort</code> obtained by {@link #mapRemotePortToLocalhost(int)}.
	 * @return true on success. */
	public boolean unmapRemotePortMapping(SocketAddress localHostPort) {
		// Only the port is used; the cast needs an InetSocketAddress, as the mapping methods
		// return, and any other SocketAddress throws ClassCastException.
		boolean success = unmapRemotePortFromLocalPort(((InetSocketAddress) localHostPort)
				.getPort());
		return success;
	}

	private synchronized native boolean unmapRemotePortFromLocalPort(int localPort);

	/**
	 * Releases native state; unlike the interface method, it declares no InterruptedException.
	 */
	public void dispose() {
		disposeNative();
	}
}
