/*
 * Wraps FileIO so that a freshly initialized remote instance is brought back to the URI first
 * resolved on an earlier one. Whichever of resolveURI or resolveURI_async succeeds first records
 * its argument, and initializeInstance replays it through the invoker. Writes with an empty buffer
 * are dropped before reaching the wrapped implementation. Reads that fail with EndOfFileException
 * are retried once, with the size cut to what remains before the content end. The async read chain
 * runs its callbacks on the executor given to setAsyncExecutor, so that call is needed before
 * read_async is used.
 */
package com.lanladex.roof.fileio;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.nio.ByteBuffer;

import app.ui.ExecutorHelper;
import app.ui.FutureCallback;
import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;
import app.ui.ValueFuture;
import app.ui.ListeningExecutorService;

/** 
 * A file IO decorator that remembers the first resolved URI and resolves it again
 * on every newly initialized instance. If you alter the state of a running instance
 * (by operations like creating or moving files, etc.), this is not accounted for.
 */
public class StatePreservingFileIO extends FileIO 
{
	/**
	 * Holds the first URI whose resolveURI call succeeded; it is set once and never overwritten.
	 */
	String initUri;
	/**
	 * Kept locally, as well as passed to the superclass, because the nested read_async callbacks
	 * need it.
	 */
	ListeningExecutorService asyncExecutor;
	
	public StatePreservingFileIO() {
	}

	@Override
	public Class<?> getInterfaceClass() {
		return IFileIO.class;
	}

	/**
	 * Does nothing until some resolve has succeeded, so an instance created before that starts
	 * unpositioned.
	 */
	@Override
	public void initializeInstance(Object instance) throws RoofException 
	{
		// 11 is the index of resolveURI
		if (initUri != null)
			getInvoker().callMethodDirect(instance, 11, initUri);
	}
	
	/**
	 * If the superclass call throws, the field assignment is never reached and a later call may
	 * still record its URI.
	 */
	@Override
	public String resolveURI(String initUri) throws RoofException {
		// The URI is recorded only after a successful resolve.
		String resolved = super.resolveURI(initUri);
		if (this.initUri == null) {
			this.initUri = initUri;
		}
		return resolved;
	}
	
	@Override
	public CheckedResultFuture<String, RoofException> resolveURI_async(final String uri) {
		CheckedResultFuture<String, RoofException> ret = super.resolveURI_async(uri);
		// Direct executor runs the callback on the completing thread; only a success is recorded.
		FutureUtils.addCallback(ret, new FutureCallback<String>() {
			@Override
			public void onSuccess(String resolved) {
				// Runs only on success, so a failed async resolve leaves the field open for the
				// next caller.
				if (initUri == null) {
					initUri = uri;
				}
			}

			@Override
			public void onFailure(Throwable t) {
			}
		}, ExecutorHelper.directExecutor());
		
		return ret;
	}
	
	/**
	 * A buffer with nothing remaining never reaches the wrapped implementation, so no remote call
	 * is made for it.
	 */
	@Override
	public void write(int handle, long offset, ByteBuffer content) throws RoofException {
		if (content.remaining() > 0)
			super.write(handle, offset, content);
	}
	
	@Override
	public CheckedResultFuture<Void, RoofException> write_async(int handle, long offset, ByteBuffer content) {
		if (content.remaining() > 0)
			return super.write_async(handle, offset, content);
		else
			return FutureUtils.immediateResult(null);
	}
	
	@Override
	public ByteBuffer read(int handle, long offset, int size, int options, ByteBuffer buffer) throws RoofException {
		try {
			return super.read(handle, offset, size, options, buffer);
		} catch (EndOfFileException e) {
			// Asks for the real size to learn whether any bytes lie between offset and the end.
			long contentSize = getContentSize(handle);			
			if (offset < contentSize) {
				// Example: size 100 at offset 950 on a 1000-byte file fails, then 1000 - 950 = 50
				// bytes are read instead.
				return super.read(handle, offset, (int)(contentSize - offset), options, buffer);
			} else {
				// At or past the end nothing can be read, so the original EndOfFileException is
				// passed on.
				throw e;
			}
		}
	}
	
	@Override
	public CheckedResultFuture<ByteBuffer, RoofException> read_async(final int handle, final long offset, final int size, final int options, final ByteBuffer buffer) 
	{
		// Completed by whichever callback ends the chain: the first read, the trimmed retry, or
		// one of the failures.
		final ValueFuture<ByteBuffer> ret = ValueFuture.<ByteBuffer>create();
		
		FutureUtils.addCallback(
				super.read_async(handle, offset, size, options, buffer), 
				new FutureCallback<ByteBuffer>() 
				{
					@Override
					public void onSuccess(ByteBuffer result) {
						ret.set(result);
					}
	
					@Override
					public void onFailure(final Throwable e) {
						if (e instanceof EndOfFileException) {
							FutureUtils.addCallback(
									getContentSize_async(handle), 
									new FutureCallback<Long>() {
										@Override
										public void onSuccess(Long size) {
											if (offset < size) {
												FutureUtils.addCallback(
														StatePreservingFileIO.super.read_async(handle, offset, (int)(size - offset), options, buffer), 
														new FutureCallback<ByteBuffer>() {
															@Override
															public void onSuccess(ByteBuffer result) {
																ret.set(result);
															}
															
															@Override
															public void onFailure(Throwable failure) {
																ret.setException(failure);
															}
														}, 
														asyncExecutor);
											} else {
												// Offset is at or beyond the content size, so the
												// caller gets the original EndOfFileException, not
												// the size query's result.
												ret.setException(e);
											}
										}
										
										@Override
										public void onFailure(Throwable failure) {
											ret.setException(failure);
										}
									}, asyncExecutor);
						} else {
							ret.setException(e);
						}						
					}
				}, asyncExecutor);
		// Failures placed on ret are turned into RoofException by the mapper before the caller
		// sees them.
		return FutureUtils.makeChecked(ret, RoofException.MAPPER);
	}
	
	@Override
	public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
		this.asyncExecutor = asyncExecutor;
		super.setAsyncExecutor(asyncExecutor);
	}
}
