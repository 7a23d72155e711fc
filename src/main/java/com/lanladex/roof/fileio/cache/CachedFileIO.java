/*
 * Provides the file operations over per-file FileCache objects that share one EntryPool, rebuilt
 * on each reset. The blocking methods find the cache by handle and call it on the caller's thread.
 * Each *_async method submits the matching blocking call as a task to asyncExecutor. It wraps the
 * result with FutureUtils.makeChecked and RoofException.MAPPER, so the handle lookup and any
 * failure happen on the executor and surface through the future.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileIO;
import com.lanladex.roof.fileio.IFileIO;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

import app.ui.ListeningExecutorService;
import app.ui.CheckedResultFuture;
import app.ui.FutureUtils;

public class CachedFileIO extends AbstractCachedFileIO<FileCache> {

  private EntryPool entryPool;
  /**
   * Null until setAsyncExecutor is called, so it must be set before any *_async method runs.
   */
  private ListeningExecutorService asyncExecutor;


  public CachedFileIO(FileIO fileIO) {
    super(fileIO);
  }

  @Override
  protected void reset() {
    super.reset();
    // createCache reads this field at call time, so caches created after the reset share the new
    // pool of NUM_ENTRIES slots.
    entryPool = new EntryPool(NUM_ENTRIES);
  }

  @Override
  public void setAsyncExecutor(ListeningExecutorService asyncExecutor) {
    this.asyncExecutor = asyncExecutor;
  }

  @Override
  public void truncate(final int handle, final long offset) throws RoofException {
    getByHandle(handle).truncate(handle, offset);
  }


  @Override
  public CheckedResultFuture<Void, RoofException> truncate_async(final int handle, final long newSize) {
    // Runs truncate on the executor, so an invalid handle or I/O error completes the future
    // exceptionally instead of being thrown to the caller.
    return FutureUtils.makeChecked(asyncExecutor.submitListenable(new Callable<Void>() {
      @Override
      public Void call() throws RoofException {
        truncate(handle, newSize);
        return null;
      }
    }), RoofException.MAPPER);
  }

  @Override
  public void write(final int handle, final long offset, final ByteBuffer bb) throws RoofException {
    getByHandle(handle).write(handle, offset, bb);
  }

  @Override
  public CheckedResultFuture<Void, RoofException> write_async(final int handle, final long pos, final ByteBuffer data) {
    return FutureUtils.makeChecked(asyncExecutor.submitListenable(new Callable<Void>() {
      @Override
      public Void call() throws RoofException {
        write(handle, pos, data);
        return null;
      }
    }), RoofException.MAPPER);
  }

  @Override
  public CheckedResultFuture<Boolean, RoofException> destroy_async(final int handle, final int force) {
    return FutureUtils.makeChecked(asyncExecutor.submitListenable(new Callable<Boolean>() {
      @Override
      public Boolean call() throws RoofException {
        return destroy(handle, force);
      }
    }), RoofException.MAPPER);
  }

  @Override
  public ByteBuffer read(final int handle, final long offset, final int len, final int timeout, final ByteBuffer output)
      throws RoofException {
    return getByHandle(handle).read(handle, offset, len, timeout, output);
  }

  @Override
  public CheckedResultFuture<ByteBuffer, RoofException> read_async(final int handle, final long pos, final int len,
                                                       final int timeout, final ByteBuffer data) {
    return FutureUtils.makeChecked(asyncExecutor.submitListenable(new Callable<ByteBuffer>() {
      @Override
      public ByteBuffer call() throws RoofException {
        return read(handle, pos, len, timeout, data);
      }
    }), RoofException.MAPPER);
  }

  @Override
  protected FileCache createCache(IFileIO fileIO, String absolutePath) {
    return new FileCache(fileIO, absolutePath, entryPool);
  }
}
