/*
 * Walks the cache's entry log from its head offset towards its end offset and stops on one entry
 * per next() call, whose key and value getKey and getValue then decode. next() holds the cache's
 * read-write lock and the cache monitor while reading; getKey and getValue read currentEntry, so
 * they only have something to decode after next() has returned true. Without a filter it stops on
 * value entries the cache reports as current, or on every value entry when includeUnchecked is
 * set. With a filter, every entry read is handed to it together with the index offset for its key
 * hash, and entries the filter holds pending are returned before any further reading.
 */
package app.ui;

import lombok.SneakyThrows;

class CacheIterator<K, V> implements EntryCursor<K, V> {
    /**
     * Shared with other users of the cache; every access below runs inside synchronized (cache).
     */
    final PersistentCache cache;

    boolean includeUnchecked;

    /**
     * Null in the unfiltered mode, which is what next() checks to choose between the two modes.
     */
    EntryCache2 filter;

    /**
     * Offset of the next entry to read. It moves past each entry that is read, or jumps at least
     * one segment ahead after a read error.
     */
    long pos;

    ValueEntry currentEntry;

    /**
     * Iterates over all up-to-date entries in the cache.
     *
     * @param includeUnchecked when <code>true</code>, all values, including
     *                         old versions of updated values are returned.
     */
    public CacheIterator(PersistentCache cache, boolean includeUnchecked) {
        this.cache = cache;
        this.includeUnchecked = includeUnchecked;
        // The head offset is taken once here, so the walk starts where the log began when the
        // iterator was built.
        pos = cache.dataFile.getHeadOffset();
        filter = null;
    }

    /**
     * Iterate over all matching entries. Entries are passed to the filter.
     */
    public CacheIterator(PersistentCache cache, EntryCache2 filter) {
        this.cache = cache;
        this.includeUnchecked = false;
        pos = cache.dataFile.getHeadOffset();
        this.filter = filter;
    }


    @Override
    public K getKey() throws DbSerializationException {
        synchronized (cache) {
            // Decodes from offset 0 of the stored key bytes; the returned object is cast unchecked
            // to K.
            return (K) cache.keyCodec.decode(currentEntry.getKey(), 0);
        }
    }


    @Override
    public V getValue() throws DbSerializationException {
        synchronized (cache) {
            return (V) cache.valueCodec.decode(currentEntry.getValue(), 0);
        }
    }


    @Override
    @SneakyThrows
    public boolean next() {
        // Thread.interrupted() also clears the flag; the InterruptedException escapes undeclared
        // through @SneakyThrows.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        // Released in the finally block on every exit, including returns from inside the loop and
        // exceptions that are not caught inside it.
        cache.rwLock.acquire(true);
        try {
            synchronized (cache) {
                // The loop ends only by a return or an uncaught exception; after each caught error
                // it moves pos, waits or clears the cache, and tries again.
                wait_loop:
                while (true) {
                    try {
                        cache.checkOpen();

                        // Pending entries are handed out first, so the filter can return entries
                        // in an order other than the log order.
                        if (filter != null && filter.hasPending()) {
                            currentEntry = filter.takePending();
                            return true;
                        }

                        // At the end offset the filter's finishVisit may still queue entries; the
                        // loop continues to return those before finally answering false.
                        if (pos >= cache.dataFile.getEndOffset()) {
                            if (filter != null) {
                                filter.finishVisit();
                                if (filter.hasPending()) {
                                    continue wait_loop;
                                }
                            }
                            return false;
                        }

                        // Keeps the entry's own start offset while this.pos moves past it; the
                        // index comparison and the error jumps both use this start.
                        long pos = this.pos;
                        int[] length = new int[1];
                        try {
                            try {
                                CacheEntry2 e = cache.dataFile.readEntry(length, pos);

                                // The position moves past the entry before the checks, so after a
                                // true return the next call continues with the following entry.
                                this.pos = cache.dataFile.advance(pos, length[0]);
                                
                                if (filter != null) {
                                    byte[] key = e.getKey();
                                    int hash = cache.hasher.hash(key);
                                    // The entry is returned only when the index offset for its
                                    // hash equals its own position. Older copies of a key sit
                                    // elsewhere in the log and are skipped.
                                    long dataPos = cache.index.getOffset(hash);
                                    filter.visit(e, pos, dataPos);

                                    if (dataPos == pos && e instanceof ValueEntry) {
                                        currentEntry = (ValueEntry) e;
                                        return true;
                                    }
                                } else {
                                    /*
                                     * ignore old versions of entries - these are not in the index.
                                     */
                                    try {
                                        boolean isValue = (e instanceof ValueEntry);
                                        // isCurrent can throw BrokenChainException; that entry is
                                        // reported and skipped, and pos has already moved past it.
                                        if (isValue && ( cache.isCurrent(e, pos) || includeUnchecked )) {
                                            currentEntry = (ValueEntry)e;
                                            return true;
                                        }
                                    }
                                    catch (BrokenChainException e2) {
                                        cache.errorHandler.reportError(e2);
                                    }
                                }
                            }
                            catch (WizardTextException e) {
                                cache.errorHandler.reportFailure(e);
                                // Skips by the length reported for the entry, so the walk
                                // continues with the entry that follows it.
                                this.pos = cache.dataFile.advance(pos, length[0]);
                            }
                            catch (DataFileMissingException e) {
                                cache.errorHandler.reportCorruption(e);
                                // Jumps to the first readable offset at least one segment size
                                // past the damaged entry rather than retrying it.
                                this.pos = cache.dataFile.getNextOffsetFrom(pos + cache.dataFile.getSegmentSize());
                            }
                            catch (BrokenChainException e) {
                                cache.errorHandler.reportError(e);
                                /* overshoot to get out of trouble */
                                this.pos = cache.dataFile.getNextOffsetFrom(pos + cache.dataFile.getSegmentSize());
                            }
                        }
                        catch (CorruptionException e) {
                            /* index and datafile corrupt => full cache clear necessary */
                            cache.clear();
                        }
                    }
                    catch (FileMissingException e) {
                        /* continue at the next readable offset */
                        this.pos = cache.dataFile.getNextOffsetFrom(this.pos);
                    }
                    catch (BusyException e) {
                        /* wait and retry */
                        cache.wait(15000);
                    }
                }
            }
        }
        finally {
            // Matches the acquire before the try, so the lock is given back exactly once per call.
            cache.rwLock.release();
        }
    }
}
