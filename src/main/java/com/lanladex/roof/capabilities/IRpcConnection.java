/*
 * Client connection to a device's RPC service: connect to an address, authenticate by password or
 * certificate, list capability names, and release native resources through disposeNative.
 */
package com.lanladex.roof.capabilities;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.List;

import app.ui.PrivateKey;
import app.ui.ByteBlob2;
import com.lanladex.roof.exception.RoofException;

public interface IRpcConnection extends IDisposable {

	void connect(SocketAddress address, int sendTimeoutInMilliseconds) throws IOException;

	boolean authenticate(String username, String password) throws RoofException;

	boolean certAuthenticate(ByteBlob2 cert, PrivateKey key) throws RoofException;

	List<String> getCapabilities() throws RoofException;
}
