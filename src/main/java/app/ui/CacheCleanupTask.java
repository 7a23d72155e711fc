/*
 * Runs periodic disk-cache maintenance: rebalance, then ensure free space. Cache-full and I/O
 * failures are only logged, and each run reschedules itself.
 */
package app.ui;

import java.io.IOException;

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
			cache.rebalance();
			cache.ensureFreeSpace();
		} catch (CacheFullException e) {
			DiskCache.log.info(e.toString());
		} catch (IOException e) {
			DiskCache.log.info("Exception cleaning cache", e); //$NON-NLS-1$
		}
		// Each run schedules the next.
		TaskExecutor.SHARED.schedule(CACHE_CLEANUP_INTERVAL, this);	
	}
	
	/**
	 * 10 * 60 * 1000 = 600,000 ms, ten minutes between runs.
	 */
	private static final long CACHE_CLEANUP_INTERVAL = 10 * 60 * 1000;
}
