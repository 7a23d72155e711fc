package app.ui;

import java.io.File;

/**
 * Tracks the bytes used by a file cache against its configured maximum. The used total is
 * adjusted as entries come and go; after reset it is recounted from the cache's entries.
 */
public class CacheSize {

    private final FileCache2 cache;
    private final CacheConfig config;
    private long maxSize;
    private long usedBytes = -1;

    public CacheSize(FileCache2 cache, File largeDir, CacheConfig config) {
        this.cache = cache;
        this.config = config;
        this.maxSize = config.getMaxSize();
    }

    public synchronized void adjust(long delta) {
        usedBytes = getUsedBytes() + delta;
    }

    public synchronized void reset() {
        usedBytes = -1;
    }

    public synchronized long getUsedBytes() {
        if (usedBytes < 0) {
            usedBytes = cache.getRegisteredBytes();
        }
        return usedBytes;
    }

    public synchronized long getMaxSize() {
        return maxSize;
    }

    public synchronized void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        config.setMaxSize(maxSize);
    }

    /** Bytes left below the maximum; negative when the cache is over it. */
    public synchronized long getFreeSpace() {
        return maxSize - getUsedBytes();
    }

    public synchronized long getBytesToEvict() {
        return Math.max(0, getUsedBytes() - maxSize);
    }
}
