/*
 * Tracks one cached block read: its future, when the entry expires, and how far read-ahead went
 * from it.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import java.nio.ByteBuffer;

import app.ui.Clock;
import app.ui.FutureCallback;
import app.ui.FutureUtils;
import app.ui.CheckedResultFuture;

class AsyncCacheEntry implements FutureCallback<ByteBuffer> {

	private long validUntil;
	private CheckedResultFuture<ByteBuffer, RoofException> future;
	private int nextBlocksRequested = 0;

	public AsyncCacheEntry(final CheckedResultFuture<ByteBuffer, RoofException> future) {
		super();
		this.future = future;
		// While the read is pending, 60000 units on Clock.milliTime() keep the entry valid so
		// later requests reuse the in-flight future.
		this.validUntil = Clock.milliTime() + 60000L;
		FutureUtils.addCallback(future, this);
	}
	
	public boolean isValid() {
		return Clock.milliTime() < validUntil;
	}
	
	/**
	 * A null future makes getBlock treat the entry as a miss.
	 */
	public void recycle() {
		this.future = null;
	}

	public CheckedResultFuture<ByteBuffer, RoofException> getFuture() {
		return future;
	}
	
	public int getNextBlocksRequested() {
		return nextBlocksRequested;
	}
	
	public void setNextBlocksRequested(int val) {
		nextBlocksRequested = val;
	}
	
	@Override
	public void onSuccess(ByteBuffer result) {
		validUntil = Clock.milliTime() + AbstractCachedFileIO.LIFETIME;
	}

	@Override
	public void onFailure(Throwable t) {
		if (t instanceof EndOfFileException) {
			// an end of file result stays cached like a successful read
			validUntil = Clock.milliTime() + AbstractCachedFileIO.LIFETIME;
		} else {
			// Other failures expire the entry at once, so the next request retries the read.
			validUntil = 0;
		}
	}
}
