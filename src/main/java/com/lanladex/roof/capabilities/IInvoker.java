/*
 * Dispatches calls to an interface's methods, selected by index, either blocking or as futures. In
 * JNIInvoker, setInterface and instantiate must come before any call, and clearDisposableFuture
 * makes later calls fail.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;

public interface IInvoker {

	<T> T callMethod(int index, Object... args) throws RoofException;

	public <T> CheckedResultFuture<T, RoofException> callMethodAsync(int index,
			Object... args);

	void setInterface(AbstractInterface iface);

	void setCapabilities(ICapabilities capabilities);

	void setAsyncExecutor(ListeningExecutorService asyncExecutor);

	void instantiate(CheckedResultFuture<IRpcConnection, RoofException> connection);

	CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture();

	void clearDisposableFuture();

	void callMethodDirect(Object target, int index, Object... args)
			throws RoofException;

	boolean isAsync();

}
