/*
 * Serves file reads, writes and truncations through per-file AsyncCache objects that the base
 * class creates via createCache, all drawing from one AsyncEntryPool. Each *_async method looks
 * the cache up by handle and returns that cache's future. An InvalidHandleException from the
 * lookup becomes an already-failed future instead of being thrown. The blocking methods wait on
 * those same futures for at most REQUEST_TIMEOUT. They replace the JDK TimeoutException with the
 * project's own TimeoutException.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;

import lombok.SneakyThrows;

public class AsyncCachedFileIO extends AbstractCachedFileIO<AsyncCache> {

  /**
   * Milliseconds, so each blocking call gives up after 60 seconds.
   */
  static final int REQUEST_TIMEOUT = 60000;
  private AsyncEntryPool entryPool;

  public AsyncCachedFileIO(FileIO fileIO) {
    super(fileIO);
  }

  @Override
  protected void reset() {
    super.reset();
    // Replaced after super.reset(). createCache reads this field when it runs, so caches created
    // after a reset draw from the fresh pool of NUM_ENTRIES slots.
    entryPool = new AsyncEntryPool(NUM_ENTRIES);
  }

  @Override
  protected AsyncCache createCache(IFileIO fileIO, String absolutePath) {
    return new AsyncCache(fileIO, absolutePath, entryPool, getAsyncExecutor());
  }

  // Blocks on the asynchronous read for at most REQUEST_TIMEOUT milliseconds.
  @Override
  @SneakyThrows
  public ByteBuffer read(int handle, long offset, int sz, final int connectionId, ByteBuffer output) {
    try {
      // @SneakyThrows lets the checked exceptions from get, such as InterruptedException or
      // ExecutionException, propagate without being declared here.
      return read_async(handle, offset, sz, connectionId, output).get(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    } catch (TimeoutException te) {
      throw new com.lanladex.roof.exception.TimeoutException();
    }
  }

  @Override
  public CheckedResultFuture<ByteBuffer, RoofException> read_async(int handle, long offset, int sz, final int connectionId, ByteBuffer output) {
    try {
      return getByHandle(handle).readAsync(handle, offset, sz, connectionId, output);
    } catch (InvalidHandleException e) {
      // A bad handle is reported through the returned future, so async callers see it the same way
      // as any other failure.
      return FutureUtils.immediateFailure(e);
    }
  }

  // Blocks on the asynchronous write for at most REQUEST_TIMEOUT milliseconds.
  @Override
  @SneakyThrows
  public void write(int handle, long offset, ByteBuffer data) {
    try {
      // Unlike write_async, an InvalidHandleException from getByHandle is thrown directly here
      // rather than turned into a failed future.
      getByHandle(handle).writeAsync(handle, offset, data).get(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    } catch (TimeoutException te) {
      throw new com.lanladex.roof.exception.TimeoutException();
    }
  }

  @Override
  public CheckedResultFuture<Void, RoofException> write_async(int handle, long offset, ByteBuffer data) {
    try {
      return getByHandle(handle).writeAsync(handle, offset, data);
    } catch (InvalidHandleException e) {
      return FutureUtils.immediateFailure(e);
    }
  }

  @Override
  public void truncate(int handle, long offset) throws RoofException {
    // Like read and write, this blocks on the asynchronous truncation for at most
    // REQUEST_TIMEOUT milliseconds.
    try {
      // Uses checkedGet and declares RoofException, where read and write use get under
      // @SneakyThrows.
      getByHandle(handle).truncateAsync(handle, offset).checkedGet(REQUEST_TIMEOUT, TimeUnit.MILLISECONDS);
    } catch (TimeoutException te) {
      throw new com.lanladex.roof.exception.TimeoutException();
    }
  }

  @Override
  public CheckedResultFuture<Void, RoofException> truncate_async(int handle, long offset) {
    try {
      return getByHandle(handle).truncateAsync(handle, offset);
    } catch (InvalidHandleException e) {
      return FutureUtils.immediateFailure(e);
    }
  }

}
