/*
 * Hands out AsyncCacheEntry objects from a fixed ring of slots shared by the caches of an
 * AsyncCachedFileIO. Each request takes the next slot, recycles whatever entry was there and
 * stores a new entry bound to the caller's promise.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;

import java.nio.ByteBuffer;

import app.ui.CheckedResultFuture;

public class AsyncEntryPool {
  private int size;
  private int position;
  private AsyncCacheEntry[] entries;

  public AsyncEntryPool(int size) {
    this.size = size;
    entries = new AsyncCacheEntry[size];
  }

  // Ring buffer: the slot's previous entry is recycled and replaced.
  public AsyncCacheEntry getFreeEntry(CheckedResultFuture<ByteBuffer, RoofException> promise) {
    synchronized (entries) {
      AsyncCacheEntry entry = entries[position];
      if (entry != null) {
        entry.recycle();
      }
      entry = new AsyncCacheEntry(promise);
      entries[position] = entry;
      // Wraps around after the last slot: with size 4 the slots go 0, 1, 2, 3, 0.
      position = (position + 1) % size;
      return entry;
    }
  }
}
