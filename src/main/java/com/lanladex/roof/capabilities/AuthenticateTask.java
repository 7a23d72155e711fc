package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.ui.CheckedResultFuture;

class AuthenticateTask implements Callable<Boolean> {
	final Capabilities owner;

	AuthenticateTask(Capabilities owner) {
		this.owner = owner;
	}

	@Override
	public Boolean call() throws RoofException, TimeoutException {
		// Waits up to TIMEOUT for the connection; checkedGet throws a RoofException if it failed
		// and a TimeoutException if it is still pending.
		final IRpcConnection rpcConnection = owner.rpcConnection.checkedGet(Capabilities.TIMEOUT, TimeUnit.MILLISECONDS);
		boolean authenticated = owner.authenticate(rpcConnection);
		if (authenticated) {
			// After success, the interfaces are bound again on the current connection and their
			// previous instances disposed.
			List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables = owner.reinstantiateInterfaces();
			owner.dispose(disposables);
		}
		return authenticated;
	}
}
