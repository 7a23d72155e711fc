/*
 * Walks a cache's data segments from the oldest up to the one before the tail, rewriting each
 * still current value entry at the tail so that the segment can be archived. Segments are read in
 * chunks of about maxFileSize bytes through collectEntries. Each entry is checked by isCurrent,
 * which applies the optional key filter and then rewriteIfCurrent, and the segment's counts go to
 * updateFile. finishCompaction saves the index once the loop ends, corruption clears the whole
 * cache, and a closed cache ends the run quietly.
 */
package app.ui;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compacts a cache by rewriting the still current entries of its data files,
 * so that those files can be archived.
 */
public class Compactor<K> {

  private static final Logger log = LoggerFactory.getLogger(Compactor.class);
  private Codec<K> keyCodec;
  private EntryFilter2<K> filter;
  private PersistentCache<?, ?> store;
  private DbErrorHandler errorHandler;
  private double fillThreshold;
  private int maxFileSize;

  public Compactor(DbErrorHandler errorHandler, Codec<K> keyCodec, PersistentCache<?, ?> store, double fillThreshold, EntryFilter2<K> filter, int maxFileSize) {
    this.keyCodec = keyCodec;
    this.filter = filter;
    this.store = store;
    this.errorHandler = errorHandler;
    this.fillThreshold = fillThreshold;
    this.maxFileSize = maxFileSize;
  }

  @SneakyThrows
  public void compact() {
    int firstIndex, lastIndex;
    firstIndex = store.getFirstIndex();
    lastIndex = store.getLastIndex();
    try {
      try {
        double lastFrag = 0;
        // A file is processed while the fill ratio is below fillThreshold, or while the previous
        // file was more than 80% obsolete. Example: 90 obsolete entries out of 100 give 0.9, so
        // the next file is compacted even at a high fill ratio. An empty file gives 0/0 = NaN,
        // which fails the 0.8 test.
        for (int i = firstIndex; i < lastIndex && (store.getFillRatio() < fillThreshold || lastFrag > 0.8); i++) {
          int obsolete = 0;
          int tombs = 0;
          int currents = 0;
          try {
            // entries are collected in chunks; posRef holds the next start position or -1 when done
            EntryRef lastRef;
            long[] posRef = {0};
            do {
              for (EntryRef ref : store.collectEntries(errorHandler, i, posRef, maxFileSize)) {
                lastRef = ref;
                // A busy store makes the same entry retry after one minute, so no entry is
                // skipped.
                while (true) {
                  try {
                    if (lastRef.entry instanceof TombstoneEntry) {
                      tombs++;
                      obsolete++;
                    } else {
                      // Entries that fail the filter or are no longer current count as obsolete,
                      // while currents counts every value entry either way.
                      if (!isCurrent(lastRef)) {
                        obsolete++;
                      }
                      currents++;
                    }
                    break;
                  } catch (BusyException e) {
                    Thread.sleep(60000L);
                  }
                }
              }
            } while (posRef[0] != -1);
            store.updateFile(i, currents, tombs);
            lastFrag = ((double) obsolete) / (currents + tombs);
            log.info("Compacted file " + i + " of " + lastIndex + " and found " + obsolete + " obsolete entries of " + (currents + tombs) + ", fill ratio: " + store.getFillRatio());
            // The interrupt flag is checked only between files, and Thread.interrupted also clears
            // it.
            if (Thread.interrupted()) {
              throw new InterruptedException();
            }
          } catch (DataFileMissingException e) {
            log.warn("Skipping file " + i, e);
          }
        }
        store.finishCompaction();
      } catch (CorruptionException e) {
        while (true) {
          try {
            store.clear();
            return;
          } catch (BusyException be) {
            // 1 minute
            Thread.sleep(60000L);
          }
        }
      }
    } catch (CacheClosedException e) {
      // the cache was closed meanwhile
    }

  }

  protected boolean isCurrent(EntryRef lastRef) throws CorruptionException, BusyException, CacheClosedException {
    // Keys rejected by the filter are not rewritten, so they drop out with the archived file. A
    // broken chain is reported, and the entry is treated as obsolete.
    try {
      if (!matchesFilter(lastRef)) {
        return false;
      }
      return store.rewriteIfCurrent((ValueEntry) lastRef.entry, lastRef.position);
    } catch (BrokenChainException e) {
      errorHandler.reportError(e);
      return false;
    }
  }

  protected boolean matchesFilter(EntryRef lastRef) {
    // A null filter accepts every key, and keys are decoded from offset 0 of the stored bytes.
    if (filter != null && !filter.accept(keyCodec.decode(lastRef.entry.getKey(), 0))) {
      return false;
    }
    return true;
  }

}
