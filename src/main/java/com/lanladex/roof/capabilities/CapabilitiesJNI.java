/*
 * Native-backed RPC connection: the constructor loads a platform-specific set of native libraries,
 * and connecting, authenticating, listing capabilities and disposing are then native calls.
 * connect must come first, because it turns the socket address into the host and port strings that
 * the native init takes. Every native method is synchronized on the instance, so calls on one
 * connection never overlap.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.loader2.service.ESystem;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.List;

import app.ui.BuildFlags;
import app.ui.CryptoUtil;
import app.ui.ByteBlob2;
import app.ui.PrivateKey;

public class CapabilitiesJNI implements IRpcConnection {

	/**
	 * No Java code shown here assigns this field, so getClientPointer reports 0 unless native code
	 * has set it.
	 */
	private long clientPointer;
	private IConnectionListener connectionListener;
	private IDeviceConnection deviceConnection;

	public CapabilitiesJNI() {
		// Library loading is skipped entirely when the verbose build flag is set.
		if (!BuildFlags.verboseFlag) {
			ESystem system = ESystem.guess();
			if (system.equals(ESystem.VISTA) || system.equals(ESystem.XP)) {
				System.loadLibrary("glib-2-vs9");
				System.loadLibrary("gthread-2-vs9");
				System.loadLibrary("libeay32");
				System.loadLibrary("boost_system-vc90-mt-1_47");
				System.loadLibrary("boost_thread-vc90-mt-1_47");
			} else if (system.equals(ESystem.OSX)){
				System.loadLibrary("iconv.2");
				System.loadLibrary("intl.8");
				System.loadLibrary("glib-2.0.0");
				System.loadLibrary("gthread-2.0.0");
				System.loadLibrary("boost_system-mt");
				System.loadLibrary("boost_thread-mt");
			} else {
				System.loadLibrary("boost_system-mt");
				System.loadLibrary("boost_thread-mt");
			}
			// Keep this order: the JNI library that binds this class's native methods is loaded
			// last, after every library listed before it.
			System.loadLibrary("bwPAL_impl");
			System.loadLibrary("msgpack");
			System.loadLibrary("msgpack-rpc");
			System.loadLibrary("bwLanladexID");
			System.loadLibrary("bwDeviceIdentification");
			System.loadLibrary("bwGenericID_impl");
			System.loadLibrary("bwCryptoToolbox");
			System.loadLibrary("bwCryptoToolboxImpl");
			System.loadLibrary("bwPasswordObfuscator_impl");
			System.loadLibrary("RpcCommon");
			System.loadLibrary("RpcClient");
			System.loadLibrary("CommonNASCommonLib");
			System.loadLibrary("ClientNASCommonLib");
			System.loadLibrary("CapabilitiesJNI");
		}
	}

	
	public long getClientPointer() {
		return clientPointer;
	}

	
	@Override
	public synchronized native void disposeNative();

	private synchronized native void init(String hostAddress, String port,
			int sendTimeout);

	@Override
	public synchronized native boolean authenticate(String username,
			String password);

	@Override
	public boolean certAuthenticate(ByteBlob2 cert, PrivateKey key) {
		// The key data goes through CryptoUtil.encodePublicKey, while the certificate's raw bytes
		// are passed to the native overload unchanged.
		byte[] byteString = CryptoUtil.encodePublicKey(key.getKeyData());
		return certAuthenticate(cert.getData(),byteString );
	}

	private synchronized native boolean certAuthenticate(byte[] cert,
			byte[] keyString);

	@Override
	public synchronized native List<String> getCapabilities();

	
	@Override
	public void connect(SocketAddress address, int sendTimeout) {
		// The address must be an InetSocketAddress or the cast throws ClassCastException. An
		// unresolved one has a null getAddress and fails here. The host is sent as its numeric
		// text and the port as a decimal string, e.g. 443 becomes "443".
		init(((InetSocketAddress) address).getAddress().getHostAddress(),
				Integer.toString(((InetSocketAddress) address).getPort()),
				sendTimeout);
	}
}
