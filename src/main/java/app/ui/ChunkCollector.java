/*
 * Visitor for a data file read that gathers entries and their positions into a shared list until a
 * byte limit is passed, then records where reading should resume.
 */
package app.ui;

import java.util.ArrayList;

class ChunkCollector implements EntryVisitor {

  long totalSize;
  final PersistentCache<?, ?> cache;
  private final int maxBytes;
  private final long[] nextPos;
  private final ArrayList result;

  ChunkCollector(PersistentCache<?, ?> cache, int maxBytes, long[] posRef, ArrayList result) {
    this.cache = cache;
    this.maxBytes = maxBytes;
    this.nextPos = posRef;
    this.result = result;
    totalSize = 0;
  }
  
  @Override
  public boolean visit(CacheEntry2 entry, long position) {
    // The limit is checked before adding, so a chunk can exceed maxBytes by one entry, and the
    // stopping entry's position goes to nextPos[0].
    if (totalSize > maxBytes) {
      nextPos[0] = position;
      return false;
    } else {
      totalSize += entry.getSize();
      result.add(new EntryRef(entry, position));
      return true;
    }
  }
  
}
