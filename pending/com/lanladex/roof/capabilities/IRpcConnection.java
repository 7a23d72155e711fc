package com.lanladex.roof.capabilities;

import java.net.SocketAddress;
import java.util.List;

import app.ui.PrivateKey;
import app.ui.ByteBlob2;

/**
 * Native connection; disposeNative releases it.
 */
public interface IRpcConnection extends IDisposable {

	/**
	 * Timeout is in milliseconds.
	 */
	void connect(SocketAddress address, int sendTimeoutInMilliseconds);

	boolean authenticate(String username, String password);

	boolean certAuthenticate(ByteBlob2 cert, PrivateKey key);

	List<String> getCapabilities();
}
