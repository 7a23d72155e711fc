/*
 * Interface object wired by DefaultCapabilityFactory: it receives an invoker, an executor and the
 * capabilities, and then instantiate with the RPC connection future. Its disposable future exposes
 * the native instance for release.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;

public interface IRoofInterface {

	public void setCapabilities(ICapabilities capabilities);

	public void setAsyncExecutor(ListeningExecutorService asyncExecutor);

	public void instantiate(CheckedResultFuture<IRpcConnection, RoofException> connection);

	public CheckedResultFuture<? extends IDisposable, RoofException> getDisposableFuture();

	public void clearDisposableFuture();

	public void setInvoker(IInvoker invoker);

	public boolean isAsync();
}
