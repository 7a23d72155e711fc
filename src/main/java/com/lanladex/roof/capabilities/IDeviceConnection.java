/*
 * Opens a connection to a device and yields its socket address, either blocking (which may time
 * out or be interrupted) or as a future. It also takes connection listeners and a disconnect
 * request.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.net.SocketAddress;
import java.util.concurrent.TimeoutException;

import app.ui.SerializableException;
import app.ui.CheckedResultFuture;

public interface IDeviceConnection {
	CheckedResultFuture<SocketAddress, RoofException> openConnectionAsync(int sendTimeoutMillis, boolean force);

	SocketAddress openConnection(int sendTimeoutMillis, boolean force) throws RoofException, InterruptedException, TimeoutException, SerializableException;

	void addConnectionListener(IConnectionListener listener);

	void disconnect();

}
