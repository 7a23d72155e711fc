/*
 * Completes a Boolean future with whether a fetched capability list contains a capability, or
 * fails it when the list could not be fetched.
 */
package com.lanladex.roof.capabilities;

import java.util.Collection;

import app.ui.FutureCallback;
import app.ui.ValueFuture;

class CapabilityCheckCallback implements FutureCallback<Collection<String>> {

	final String capability;

	final boolean explicit;

	final ValueFuture<Boolean> ret;

	CapabilityCheckCallback(String capability, boolean explicit, ValueFuture<Boolean> ret) {
		this.capability = capability;
		this.explicit = explicit;
		this.ret = ret;
	}

	@Override
	public void onSuccess(Collection<String> capabilities) {
		String capabilityPrefix = capability + '.';
		for (String cap: capabilities) {
			// For capability "share", the entry "share.smb" matches whatever explicit is, while an
			// exact "share" matches only when explicit is true. An empty list gives false.
			if (explicit && cap.equals(capability) || cap.startsWith(capabilityPrefix)) {
				ret.set(true);
				return;
			}
		}
		ret.set(false);
	}

	@Override
	public void onFailure(Throwable capCheckError) {
		ret.setException(capCheckError);
	}
}
