package com.lanladex.roof.fileio.cache;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import app.ui.Clock;

/**
 * One cached block of a file, guarded by its own lock and valid for a limited time.
 */
class CacheEntry {

  private ByteBuffer data;
  private final long validUntil;
  private ReentrantLock lock;

  CacheEntry() {
    this(ByteBuffer.allocateDirect((int) AbstractCache.BLOCK_SIZE));
  }

  CacheEntry(ByteBuffer data) {
    assert data != null;
    // entries stay valid for five seconds
    this.validUntil = Clock.milliTime() + 5000L;
    this.lock = new ReentrantLock();
    this.data = data;
  }

  boolean isValid() {
    return Clock.milliTime() < validUntil;
  }

  // Hands the buffer over to a new entry; this entry is left without data.
  CacheEntry recycle() {
    // Taking the lock waits for any reader still using the buffer before it is moved.
    lock();
    ByteBuffer buffer = data;
    data = null;
    unlock();
    // The old entry keeps data null, which holders detect via getData() returning null.
    return new CacheEntry(buffer);
  }

  int getLength() {
    // Requires data to be non-null, so not for an entry that has been recycled.
    return data.limit();
  }

  public void lock() {
    lock.lock();
  }

  public ByteBuffer getData() {
    assert lock.isHeldByCurrentThread();
    return data;
  }

  public void unlock() {
    lock.unlock();
  }
}
