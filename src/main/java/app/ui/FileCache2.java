/*
 * Manages an on-disk cache under one root directory: a lazily opened map store of LocalFile
 * records keyed by hash, a lazily opened small-blob store, and a directory of large data files,
 * plus a CacheSize tracker of registered bytes. Both stores are created once under a class-wide
 * lock. store and discard keep each entry's registered flag and the tracker's total in step; trim
 * selects entries through EntryCollector2, rechecks needed ones, discards the rest and then
 * compacts the small store.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileCache2 {
    private static final Logger log = LoggerFactory.getLogger(FileCache2.class);

    /**
     * Static, so all instances share it when creating their stores.
     */
    private static final Object lock = new Object();

    private CacheView<HashKey, LocalFile> mapCache;
    private PersistentCache<HashKey, byte[]> smallCache;
    private final File rootDir;
    private final CacheSize sizeTracker;
    private final File largeDir;

    /**
     * Creates a cache rooted at the given directory. If cleanup is set,
     * any existing cache data there is deleted first.
     */
    public FileCache2(File rootDir, boolean cleanup) throws InterruptedException, CacheLockException {
        this.rootDir = rootDir;
        largeDir = new File(rootDir, "Large");
        sizeTracker = new CacheSize(this, this.largeDir, new CacheConfig(rootDir));
        // Cleanup runs before mkdirs, so the large-file directory is recreated empty.
        if (cleanup) {
            PersistentCache.deleteCache(new File(rootDir, "Map"), "Map");
            PersistentCache.deleteCache(new File(rootDir, "Small"), "Small");
            FileUtil.deleteRecursively(this.largeDir, null);
        }
        this.largeDir.mkdirs();
    }

    private CacheView<HashKey, LocalFile> getMapCache() {
        synchronized (lock) {
            if (mapCache == null) {
                try {
                    // Creation failures become unchecked LinkedRuntimeExceptions; an interrupt
                    // also restores the thread's interrupt flag before rethrowing.
                    PersistentCache<HashKey, LocalFile> cache = new PersistentCache<>(new LoggingErrorHandler(),
                            new File(rootDir, "Map"),
                            "Map",
                            new BlobSerializer(),
                            new LocalFileCodec(this));

                    CompactionTask.start(TaskExecutor.SHARED, cache);
                    mapCache = new CacheView<>(cache);
                    getSizeTracker();
                } catch (CacheLockException e) {
                    throw new LinkedRuntimeException(e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new LinkedRuntimeException(e);
                }
            }
            return mapCache;
        }

    }

    private LocalFile findEntry(HashKey key) {
        LocalFile result = getMapCache().get(key);
        // A record whose own key differs from the lookup key is logged, removed from the store and
        // reported as absent.
        if (result != null && !result.getKey().equals(key)) {
            log.error("Localfile had wrong hash: " + key + ", " + result.getKey());
            getMapCache().remove(key);
            result = null;
        }

        return result;
    }

    public LocalFile get3(SizedContent content) {
        LocalFile result;
        result = findEntry(content.getHash());
        if (result instanceof LargeCacheFile) {
            try {
                ((LargeCacheFile) result).validate2();
            } catch (IOException e) {
                log.error("get", e);
            }
        }
        return result;
    }

    public PersistentCache<HashKey, byte[]> getSmallCache() {
        synchronized (lock) {
            if (smallCache == null) {
                try {
                    smallCache = new PersistentCache<>(
                            new LoggingErrorHandler(),
                            new File(rootDir, "Small"),
                            "Small",
                            new BlobSerializer(),
                            new ByteArrayCodec(),
                            100 * 1024 * 1024);
                    smallCache.setMaxFileSize(10 * 1024 * 1024);
                } catch (CacheLockException e) {
                    throw new LinkedRuntimeException(e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new LinkedRuntimeException(e);
                }
            }
            return smallCache;
        }
    }

    /**
     * Stores the entry in the map cache. An entry that has all its content
     * and isn't registered yet gets its size added to the size tracker.
     */
    public void store(LocalFile entry) {
        // Callers must hold the entry's monitor while storing it.
        assert Thread.holdsLock(entry);
        // The registered flag ensures an entry's size is added to the tracker only once; discard
        // subtracts it and clears the flag.
        if (!entry.isRegistered() && entry.hasContent()) {
            entry.setRegistered(true);
            CacheSize tracker = getSizeTracker();
            tracker.adjust(entry.getCompletedSize());
        }
        getMapCache().put(entry.getKey(), entry);
    }

    public CacheSize getSizeTracker() {
        return sizeTracker;
    }

    /** The bytes of the entries whose size the tracker holds. */
    long getRegisteredBytes() {
        // A one-element array lets the anonymous listener accumulate the sum.
        final long[] total = {0};
        try {
            getMapCache().forEach(new CacheListener<HashKey, LocalFile>() {
                @Override
                public void onEntry(HashKey key, LocalFile entry) {
                    if (entry.isRegistered()) {
                        total[0] += entry.getCompletedSize();
                    }
                }
            });
        } catch (CacheClosedException | CacheLockException ex) {
            // On failure the sum counted so far is returned.
            log.warn("Cannot count the cache's entries", ex);
        }
        return total[0];
    }

    public void trim(Set<HashKey> exclusions, long targetBytes) throws IOException {
        try {
            CacheSize tracker = getSizeTracker();
            // The larger of the two wins: if the tracker reports 50 MB to evict and the target is
            // 80 MB, the collector's budget is 80 MB.
            long excessBytes = Math.max(tracker.getBytesToEvict(), targetBytes);
            ArrayList<HashKey> toRemove = new ArrayList<>();
            long[] remainingBudget = {excessBytes};
            // 86,400,000 ms is 24 hours; needed entries touched before then are rechecked.
            long needRecheckBefore = Clock2.now() - 86400000L;
            ArrayList<FetchTask> pendingChecks = new ArrayList<>();

            CacheListener collector = new EntryCollector2(this, toRemove,
                    remainingBudget, needRecheckBefore, exclusions, pendingChecks);
            getMapCache().forEach(collector);
            for (FetchTask task : pendingChecks) {
                LocalFile entry = task.entry;
                UploadItem2[] items = task.get();
                try {
                    // A null result marks the entry as no longer needed, a non-empty one schedules
                    // a handler, and an empty array changes nothing; each entry is saved in every
                    // case.
                    if (items == null) {
                        entry.setNeeded(false, true);
                    } else if (items.length > 0) {
                        DomainApplication.getQueue().getLoader().scheduleHandler("CheckNeededDispatcher", false, items);
                    }
                } catch (InvalidFileException ignore) {
                }
                entry.save();
            }
            for (HashKey key : toRemove) {
                try {
                    // A CacheException on one key is ignored so the remaining keys are still
                    // discarded.
                    LocalFile entry = findEntry(key);
                    discard(entry);
                } catch (CacheException e) {
                }
            }
            // Compaction runs only when at least one entry was discarded.
            if (!toRemove.isEmpty()) {
                compact();
            }
        } catch (CacheClosedException ex) {
            throw (IOException) new IOException().initCause(ex);
        } catch (CacheLockException ex) {
            throw (IOException) new IOException().initCause(ex);
        } catch (SerializableException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void cleanOrphanFiles(boolean force) {
        // Orphaned files are removed only if they are older than the time window
        // or dated in the future, unless forced.
        File files[] = largeDir.listFiles();
        if (files != null) {
            boolean removed = false;
            // The window runs from one minute in the future back 60,000,000 ms (1,000 minutes), so
            // files modified since then, and not in the future beyond that minute, are kept.
            long cutoffMax = System.currentTimeMillis() + 60000L;
            long cutoffMin = cutoffMax - 60000000L;
            CacheView<HashKey, LocalFile> view = getMapCache();
            for (File file : files) {
                if (isOrphan(view, file.getName())) {
                    long lastModified = file.lastModified();
                    // listFiles returns null when the directory cannot be listed, in which case
                    // nothing is removed.
                    if (lastModified < cutoffMin || lastModified > cutoffMax || force) {
                        removed |= file.delete();
                    }
                }
            }
            if (removed) {
                // The tracker is reset only when at least one file was actually deleted.
                sizeTracker.reset();
            }
        }
    }

    private boolean isOrphan(CacheView<HashKey, LocalFile> view, String name) {
        try {
            // A file name that does not parse as a HashKey counts as an orphan.
            return !view.contains(new HashKey(name));
        } catch (IllegalArgumentException ex) {
            return true;
        }
    }

    public void discard(LocalFile file) throws CacheException {
        if (file != null) {
            // The size is read before validate because validate can delete the data file, and a
            // large file's completed size is its file length.
            long size = file.getCompletedSize();
            file.validate();
            if (file.isRegistered()) {
                sizeTracker.adjust(-size);
                file.setRegistered(false);
            }

            // A record that stays valid after validation is kept in the map; otherwise it is
            // removed.
            if (file.isValid()) {
                getMapCache().put(file.getKey(), file);
            } else {
                getMapCache().remove(file.getKey());
            }
        }
    }


    public File getLargeDir() {
        return largeDir;
    }

    public void discardQuietly(LocalFile entry) {
        try {
            discard(entry);
        } catch (CacheException e) {
        }
    }

    public void compact() throws IOException {
        try {
            // Compacts the small store with a 0.7 threshold argument. The data file being written
            // is never compacted, so a new one is started first.
            PersistentCache<HashKey, byte[]> small = getSmallCache();
            // The data file is closed only when the fill ratio is below 0.7, for example at 0.5,
            // but not at 0.8.
            if (small.getFillRatio() < 0.7) {
                small.closeDataFile();
            }
            small.compactWith(0.7, null);
        } catch (CacheClosedException ex) {
            throw (IOException) new IOException().initCause(ex);
        } catch (CacheLockException ex) {
            throw (IOException) new IOException().initCause(ex);
        } catch (BusyException ex) {
            throw new RuntimeException(ex);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored and the failure surfaces as an
            // InterruptedIOException.
            Thread.currentThread().interrupt();
            throw (IOException) new InterruptedIOException().initCause(ex);
        }
    }

    public void shutdown() {
        // Only stores that were actually created are closed.
        if (mapCache != null) {
            mapCache.close();
        }
        if (smallCache != null) {
            smallCache.close();
        }
    }
}
