/*
 * Finishes Capabilities.reconnect once the device connection has been reopened. It creates a new
 * RPC connection to the resolved address, connects within TIMEOUT, re-authenticates, and completes
 * the pending connection future. The objects tied to the old connection are disposed whether
 * connecting succeeds or throws IOException.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.authentication.exceptions.AuthenticationErrorException;

import java.io.IOException;
import java.net.SocketAddress;
import java.util.List;

import app.ui.FutureCallback;
import app.ui.ValueFuture;

class ReconnectCallback implements FutureCallback<SocketAddress> {
	final ValueFuture newConnection;
	final List disposables;
	final Capabilities owner;

	ReconnectCallback(Capabilities owner, ValueFuture newConnection, List disposables) {
		this.owner = owner;
		this.newConnection = newConnection;
		this.disposables = disposables;
	}

	@Override
	public void onSuccess(SocketAddress address) {
		try {
			owner.hostAddress = address;
			IRpcConnection capabilities = owner.clientFactory.createRpcConnection();
			capabilities.connect(owner.hostAddress, Capabilities.TIMEOUT);
			boolean authenticatedBefore = owner.authenticated;
			owner.authenticate(capabilities);
			// Losing a previous authentication fails the reconnect
			if (! owner.authenticated && authenticatedBefore) {
				newConnection.setException(new AuthenticationErrorException());
			} else {
				newConnection.set(capabilities);
			}
		} catch (IOException e) {
			newConnection.setException(e);
		} finally {
			// Disposal runs in finally, so the old objects are released even when connecting
			// fails.
			owner.dispose(disposables);
		}
	}

	@Override
	public void onFailure(Throwable disconnectCause) {
		// Unwraps one level of cause when present, so the connection future carries the underlying
		// error rather than its wrapper. Nothing is disposed on this path.
		newConnection.setException(disconnectCause.getCause() == null ? disconnectCause : disconnectCause.getCause());
	}
}
