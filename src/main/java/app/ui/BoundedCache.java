/*
 * Block cache that enforces a size ceiling by trimming its store from the tail. setMaxSize records
 * the new limit and then runs ensureOpen. ensureOpen calls truncateTail repeatedly until the size
 * fits or the store reports that nothing more can be dropped.
 */
package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;

public class BoundedCache extends BlockCache2 implements BlockCache {
    private long maxSize;

    public BoundedCache(Logger logger, File storeRoot, String persistencePath, long maxSize)
                                                                                         throws IOException,
                                                                                         InterruptedException {
        super(logger, storeRoot, persistencePath);
        // Trimming also runs at construction, so an existing store larger than the limit is
        // reduced before first use.
        setMaxSize(maxSize);
    }

    @Override
    public long getUsedSize() {
        return maxSize;
    }

    @Override
    public synchronized void setMaxSize(long aMaxSize) {
        // Negative limits are rejected only when assertions are enabled.
        assert aMaxSize >= 0;
        maxSize = aMaxSize;
        try {
            ensureOpen();
        } catch (final IOException e) {
            // A failed trim is logged, not thrown, so the new limit stays recorded even while the
            // cache is still above it.
            log.warn("Could not adapt to new cache size", e);
        }
    }

    @Override
    protected void ensureOpen() throws IOException {
        try {
            while (getSize() > maxSize) {
                // A false result from truncateTail means no further progress is possible, and
                // breaking here stops an endless loop while still over the limit.
                if (!store.truncateTail()) {
                    break;
                }
            }
        } catch (CacheClosedException e) {
            // Closed-cache and lock failures surface as IOException with the cause attached, while
            // a busy store becomes an unchecked RuntimeException.
            throw (IOException) new IOException().initCause(e);
        } catch (CacheLockException e) {
            throw (IOException) new IOException().initCause(e);
        } catch (BusyException e) {
            throw new RuntimeException(e);
        }
    }

}
