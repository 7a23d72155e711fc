/*
 * Future for a native async call that also carries the call id returned by the native method and
 * an optional preallocated buffer for the result.
 */
package com.lanladex.roof.capabilities;

import java.nio.ByteBuffer;

import javax.annotation.Nullable;

import app.ui.AbstractValueFuture;

public class RoofFuture<V> extends AbstractValueFuture<V> {

	private ByteBuffer preAllocatedReturnBuffer;

	private int callId;

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {

		if (super.cancel(mayInterruptIfRunning)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overriding set and setException here makes them reachable from other classes in this
	 * package, such as JNIInvoker, which fails these futures directly.
	 */
	@Override
	protected boolean set(@Nullable V value) {
		return super.set(value);
	}

	@Override
	protected boolean setException(Throwable throwable) {
		return super.setException(throwable);
	}

	ByteBuffer getPreAllocatedReturnBuffer() {
		return preAllocatedReturnBuffer;
	}

	void setPreAllocatedReturnBuffer(ByteBuffer preAllocatedReturnBuffer) {
		this.preAllocatedReturnBuffer = preAllocatedReturnBuffer;
	}

	int getCallId() {
		return callId;
	}

	void setCallId(int callId) {
		this.callId = callId;
	}
}
