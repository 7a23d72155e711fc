/*
 * Caches a file in BLOCK_SIZE segments keyed by segment number, taking buffers from a shared
 * EntryPool. read walks the segments covering the requested range. It fetches and locks each block
 * through getAndLockCacheEntry and copies it into output. Because the pool is shared and recycles
 * its slots in turn, a cached entry can lose its buffer to another file, so each entry is locked
 * and checked for data before use. write and truncate drop every cached block before passing
 * through to the file.
 */
package com.lanladex.roof.fileio.cache;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;

import gnu.trove.map.hash.TIntObjectHashMap;

import java.nio.ByteBuffer;

class FileCache extends AbstractCache {

  private final EntryPool entryPool;
  private TIntObjectHashMap<CacheEntry> entries = new TIntObjectHashMap<CacheEntry>();


  FileCache(IFileIO fileIO, String absolutePath, EntryPool entryPool) {
    super(fileIO, absolutePath);
    this.entryPool = entryPool;
  }

  // Reads one block from the file; a short block at the end of the file is accepted.
  private void fillEntry(CacheEntry entry, int segment, int handle, int connection) throws RoofException {
    ByteBuffer bb = entry.getData();
    bb.clear();
    try {
      while (bb.hasRemaining()) {
        // Resumes where the previous partial read stopped: in segment 3 after 100 bytes it reads
        // at 3*BLOCK_SIZE+100.
        long offset = (segment * BLOCK_SIZE) + bb.position();
        fileIO.read(handle, offset, bb.remaining(), connection, bb);
      }
    } catch (EndOfFileException e) {
      // Only an empty block is an error; a partly filled buffer keeps the bytes read so far.
      if (bb.position() == 0) {
        throw e;
      }
    }
    bb.flip();
  }

  private CacheEntry getAndLockCacheEntry(int segment, int handle, int connection) throws RoofException {
    CacheEntry entry = entries.get(segment);
    // An entry past its five-second validity, or one whose buffer was recycled, is skipped and a
    // fresh block is read.
    if (entry != null && entry.isValid()) {
      entry.lock();
      if (entry.getData() != null) {
        return entry;
      } else {
        entry.unlock();
      }
    }
    // finished is set on every return path, so the finally block unlocks only when the pool or
    // fillEntry throws.
    boolean finished = false;
    try {
      entry = entryPool.getFreeEntry();
      entry.lock();
      if (entry.getData() != null) {
        fillEntry(entry, segment, handle, connection);
        entries.put(segment, entry);
        finished = true;
        return entry;
      } else {
        // the entry was recycled meanwhile, try again
        entry.unlock();
        finished = true;
        return getAndLockCacheEntry(segment, handle, connection);
      }
    } finally {
      if (!finished) {
        entry.unlock();
      }
    }
  }


  public synchronized ByteBuffer read(int handle, long offset, int len, int timeout, ByteBuffer output)
      throws RoofException {
    int segment = (int) (offset / BLOCK_SIZE);
    // Despite its name, this is the offset inside the first block: offset 2*BLOCK_SIZE+10 gives
    // segment 2 and 10.
    int segmentRemaining = (int) (offset % BLOCK_SIZE);
    int remaining = len;
    try {
      while (remaining > 0) {
        synchronized (entries) {
          CacheEntry entry = getAndLockCacheEntry(segment, handle, timeout);
          try {
            ByteBuffer bb = entry.getData();
            // Clamping to the limit handles a short last block, where a start past its data leaves
            // segLen at 0.
            bb.position(Math.min(segmentRemaining, bb.limit()));
            int segLen = bb.remaining();
            if (segLen <= 0) {
              // If nothing has been copied yet, the request starts at or beyond the end of the
              // file. Otherwise the partial result is returned.
              if (remaining == len) {
                throw new EndOfFileException();
              } else {
                break;
              }
            }
            if (remaining < segLen) {
              int oldLimit = bb.limit();
              bb.limit(bb.position() + remaining);
              output.put(entry.getData());
              bb.limit(oldLimit);
              break;
            } else {
              output.put(entry.getData());
              remaining -= segLen;
              segment += 1;
              segmentRemaining = 0;
            }
          } finally {
            entry.unlock();
          }
        }
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
      throw e;
    } catch (EndOfFileException e) {
      if (remaining == len) {
        throw e;
      }
    }
    return output;
  }

  public synchronized void write(int handle, long offset, ByteBuffer input) throws RoofException {
    // Cached blocks would otherwise keep serving the old bytes for up to five seconds after this
    // write.
    invalidateAll();
    fileIO.write(handle, offset, input);
  }

  public synchronized void truncate(int handle, long offset) throws RoofException {
    invalidateAll();
    fileIO.truncate(handle, offset);
  }

  @Override
  public void invalidateAll() {
    synchronized (entries) {
      entries.clear();
    }
  }

}
