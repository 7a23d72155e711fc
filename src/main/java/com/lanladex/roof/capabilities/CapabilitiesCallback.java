/*
 * Completes the given future with the connection's capability list once the connection future
 * succeeds. A failed connection, or a RoofException from the query, fails that future instead.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import app.ui.FutureCallback;
import app.ui.ValueFuture;

class CapabilitiesCallback implements FutureCallback<IRpcConnection> {

	final ValueFuture ret;

	CapabilitiesCallback(ValueFuture ret) {
		this.ret = ret;
	}

	@Override
	public void onSuccess(IRpcConnection rpcConnection) {
		try {
			ret.set(rpcConnection.getCapabilities());
		} catch (RoofException e) {
			ret.setException(e);
		}
	}

	@Override
	public void onFailure(Throwable disconnectCause) {
		ret.setException(disconnectCause);
	}
}
