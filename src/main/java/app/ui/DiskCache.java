package app.ui;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out ContentBase objects per descriptor through weak references and keeps the disk store
 * and the backend capacity within the size limit.
 */
public class DiskCache
{
	static final Logger log = LoggerFactory.getLogger(DiskCache.class);

	private final DiskCacheService backend;
	private final FileCache2 diskStore;
	
	private final Map<BaseContent, WeakReference<ContentBase>> entries;
	
	private int cleanupCounter;
	
	private final Object lock = new Object();
	
	/** Creates a new DiskCache.<br>
	 * @param settings Provides the local directory of the disk store.
	 * @param backend The storage backend whose capacity is kept in line with this cache.
	 */
	public DiskCache(PathProvider settings, DiskCacheService backend)
		throws InterruptedException, CacheLockException
	{
		this.diskStore = new FileCache2(settings.getLocalDir(), BuildFlags.debugFlag && !BuildFlags.verboseFlag);
		this.backend = backend;
		this.entries = new HashMap<BaseContent, WeakReference<ContentBase>>();

                // Periodic cleanup is only scheduled outside debug mode.
                if (!BuildFlags.debugFlag)
                    TaskExecutor.SHARED.schedule(CACHE_CLEANUP_INTERVAL, new CacheCleanupTask(this));
	}

	protected void rebalance() throws IOException
	{
		synchronized(lock) {
			CacheSize size = getStatistics();
			long max = size.getMaxSize();
			long used = size.getUsedBytes();
			long blocks = backend.getUsedSize();
			
			// Example: used 900, reserve 300, max 1000 gives an excess of 200, so 100 bytes are
			// evicted and the reserve is briefly cut to 200.
			long excess = used + blocks - max;
			if (excess > 0) {
				long toDelete = excess / 2;
				long cacheSize = backend.getTotalSize();
				// The capacity is lowered and then set straight back to its old value, which
				// forces the backend to shrink once.
				backend.setCapacity(Math.max(0, blocks - toDelete));
				backend.setCapacity(cacheSize);
				
				evict(toDelete, false);
			}
		}
	}

	public void ensureFreeSpace() throws IOException, CacheFullException
	{
	        synchronized(lock) {
			CacheSize size = getStatistics();
			long free;
			// A negative free value is the overrun. The steps escalate: evict, then clean orphan
			// files, then throw.
			if ((free = size.getFreeSpace()) < 0) {
				log.info("Cleaning cache");
				evict(-free, false);
				long freeAfterEvict = getStatistics().getFreeSpace();
				if (freeAfterEvict < 0) {
					diskStore.cleanOrphanFiles(BuildFlags.debugFlag);
					if (getStatistics().getFreeSpace() < 0)
                                            throw new CacheFullException(getStatistics().getUsedBytes(), getStatistics().getMaxSize()); 
				}
			}
		}
	}

	/** Evicts the given number of bytes from the disk store, keeping the entries
	 * that are still referenced by this cache. */
	private final void evict(long size, boolean forTrace) throws IOException {
		if (size > 0) {
			// Lock both, in order
			synchronized(lock) {
				synchronized(this) {
					cleanup();
					HashSet<HashKey> keysToKeep = new HashSet<HashKey>();
					// Hashes of descriptors still in the map are kept, so open entries are never
					// trimmed.
					for (BaseContent entry : entries.keySet()) {
						keysToKeep.add(entry.getHash());
					}
					diskStore.trim(keysToKeep, size);
					for (WeakReference<ContentBase> ref : entries.values()) {
						ContentBase entry = ref.get();
						if (entry instanceof CachedContent) {
							((CachedContent) entry).releaseCache();
						}
					}
				}
				if (forTrace) {
					diskStore.getSizeTracker().reset();
				}
			}
		}
	}
	
	/**
	 * Reuses a live entry and refreshes its descriptor; otherwise creates one. Every CLEANUP_RATE
	 * creations, stale references are purged.
	 */
	public synchronized ContentBase openEntry(BaseContent desc)
	{
		WeakReference<ContentBase> entryRef = entries.get(desc);
		ContentBase entry = entryRef == null ? null : entryRef.get();
		if (entry == null) {
			maybeCleanup();
			entry = ContentBase.create(backend, diskStore, desc);
			entries.put(desc, new WeakReference<ContentBase>(entry));
		} else {
			entry.updateDescriptor(desc);
		}
		return entry;
	}
	
	private synchronized void maybeCleanup()
	{
		if (cleanupCounter++ >= CLEANUP_RATE) {
			cleanupCounter = 0;
			cleanup();
		}
	}
	
	private synchronized void cleanup() 
	{
		for (Iterator<WeakReference<ContentBase>> iter = entries.values().iterator(); iter.hasNext();) {
			WeakReference<ContentBase> ref = iter.next();
			if (ref.get() == null) iter.remove();
		}
	}
	
	public void shutdown() {
		diskStore.shutdown();
	}
	
	private CacheSize getStatistics()
	{
		return diskStore.getSizeTracker();
	}
	
	/** Changes the maximum cache size during runtime.
	 * 
	 * @param newSize The new maximum cache size
	 * @throws IOException in case the cache could not be trimmed to enforce the new limit
	 */
	public void setCapacity(long newSize) throws IOException
	{
		diskStore.getSizeTracker().setMaxSize(newSize);
		
		if (newSize < getStatistics().getUsedBytes()) {
			evict(diskStore.getSizeTracker().getBytesToEvict(), false);
			
			// If this didn't do the trick, try cleaning orphan files as well
			if (newSize < getStatistics().getUsedBytes())
				diskStore.cleanOrphanFiles(false);
		}
		
		backend.setCapacity(newSize);
	}
	
	/**
	 * Orphan files are removed first, then everything not held is evicted and the size tracker is
	 * reset.
	 */
	public void clearCache() throws IOException 
	{
		//Remove orphan files before entries are evicted
		diskStore.cleanOrphanFiles(false);
		evict(Long.MAX_VALUE, true);
		diskStore.compact();
		backend.clearCache();
	}

	/**
	 * Returns used bytes plus the backend reserve.
	 */
	public long getUsedSpace()
	{
		return getStatistics().getUsedBytes() + backend.getUsedSize();
	}

	/**
	 * Returns the maximum size set.
	 */
	public long getCapacity()
	{
		return diskStore.getSizeTracker().getMaxSize();
	}

    public DiskCacheService getBackend() {
        return backend;
    }

	
	/**
	 * Ten minutes, in milliseconds.
	 */
	private final static long CACHE_CLEANUP_INTERVAL = 10 * 60 * 1000;
	/** Number of cache operations between two cache cleanups. */
	private final static int CLEANUP_RATE = 1000;
}
