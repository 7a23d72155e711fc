package com.lanladex.roof.fileio.cache;

/**
 * Fixed-size ring of block buffers shared by all FileCache instances of one CachedFileIO.
 */
class EntryPool {
  private int size;
  private int position;
  private CacheEntry[] entries;

  EntryPool(int size) {
    this.size = size;
    entries = new CacheEntry[size];
  }

  // Ring buffer: reuses the buffer of the slot's previous entry if there is one.
  CacheEntry getFreeEntry() {
    synchronized (entries) {
      CacheEntry cacheEntry = entries[position];
      if (cacheEntry == null) {
        cacheEntry = new CacheEntry();
      } else {
        // Recycling moves the buffer, so at most size block buffers are ever allocated.
        cacheEntry = cacheEntry.recycle();
      }
      entries[position] = cacheEntry;
      // With size 4, the fifth call reuses slot 0 and invalidates whatever cache held it.
      position = (position + 1) % size;
      return cacheEntry;
    }
  }

}
