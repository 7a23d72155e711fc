package app.ui;

import java.io.IOException;

/**
 * Rebalances the cache and frees space, then reschedules itself; errors are logged so the cycle
 * continues.
 */
class CacheCleanupTask implements Runnable
{
	final DiskCache cache;
	CacheCleanupTask(DiskCache cache)
	{
		this.cache = cache;
	}
	
	public void run()
	{
		try {
			try {
				cache.rebalance();
				cache.ensureFreeSpace();
			} catch (CacheFullException e) {
				DiskCache.log.info(e.toString());
			} catch (IOException e) {
				DiskCache.log.info("Exception cleaning cache", e); //$NON-NLS-1$
			} catch (CacheClosedException e) {
				DiskCache.log.info("Exception cleaning cache", e); //$NON-NLS-1$
			}
			// Each run schedules the next; an interrupt while scheduling ends the cycle for good.
			TaskExecutor.SHARED.schedule(CACHE_CLEANUP_INTERVAL, this);	
		} catch (InterruptedException e) {
			// Scheduling was interrupted; no further cleanup runs.
		}
	}
	
	private static final long CACHE_CLEANUP_INTERVAL = 10 * 60 * 1000;
}
