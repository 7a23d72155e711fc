/*
 * Packages a port and scope flag so RemoteDeviceConnection.openConnection can run on an executor.
 * openConnectionAsync submits one of these; call delegates to openConnectionNow, which makes the
 * blocking, synchronized call with the stored values and lets its exceptions propagate to the
 * future.
 */
package app.ui;

import com.lanladex.roof.exception.RoofException;

import java.net.SocketAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

/**
 * Tiny Callable wrapper around the more complicated
 * {@link RemoteDeviceConnection#openConnection(int, boolean)}.
 */

class OpenConnectionCallable implements Callable<SocketAddress> {

	final int port;

	final boolean internal;

	final RemoteDeviceConnection connection;

	OpenConnectionCallable(RemoteDeviceConnection device, int port, boolean intern) {
		connection = device;
		this.port = port;
		this.internal = intern;
	}

	public SocketAddress openConnectionNow() throws RoofException,
			InterruptedException, TimeoutException, SerializableException {
		return connection.openConnection(port, internal);
	}

	@Override
	public SocketAddress call() throws RoofException, InterruptedException,
			TimeoutException, SerializableException {
		return openConnectionNow();
	}

}
