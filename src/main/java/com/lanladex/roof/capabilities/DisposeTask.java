/*
 * Calls disposeNative on the object behind each future, in list order, on the thread that runs the
 * task. Each future is awaited up to Capabilities.TIMEOUT. One that has failed or is still pending
 * by then is skipped, so the remaining entries are still disposed.
 */
package com.lanladex.roof.capabilities;

import com.lanladex.roof.exception.RoofException;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.ui.CheckedResultFuture;

class DisposeTask implements Callable<Void> {
	final List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables;

	DisposeTask(List<CheckedResultFuture<? extends IDisposable, RoofException>> disposables) {
		this.disposables = disposables;
	}

	@Override
	public Void call() throws InterruptedException {
		for (CheckedResultFuture<? extends IDisposable, RoofException> disposable: disposables) {
			try {
				// InterruptedException is not caught here, so an interrupt ends the loop and
				// leaves the later entries undisposed.
				disposable.get(Capabilities.TIMEOUT, TimeUnit.MILLISECONDS).disposeNative();
			} catch (ExecutionException e) {
				// ignore
			} catch (TimeoutException e) {
				// ignore
			}
		}
		return null;
	}
}
