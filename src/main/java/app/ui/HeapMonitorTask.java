/*
 * Calls compactBelow(0.7) on the cache and reschedules itself after each run: every minute
 * normally, and hourly when the verbose flag is set, which also caps the file size at 1 MiB. An
 * interrupt or a closed cache ends the cycle, since those paths do not reschedule.
 */
package app.ui;

/** Repeatedly compact the cache down to 70%. */
public class HeapMonitorTask implements Runnable {
	private CacheWrapper cache;
	private TaskExecutor scheduler;
	
	public HeapMonitorTask(TaskExecutor taskScheduler, CacheWrapper c) {
		cache = c;
		scheduler = taskScheduler;
		if (BuildFlags.verboseFlag) cache.setMaxFileSize(1<<20);
		schedule();
	}
	
	private void schedule() {
		int delay = 60 * 1000; // one minute
		if (BuildFlags.verboseFlag) delay = 60 * 60 * 1000; // one hour
		scheduler.schedule(delay, this);
	}
	
	@Override public void run() {
		try {
			cache.compactBelow(0.7);
			schedule();
		} catch (CacheLockException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException | CacheClosedException e) {
			// ignore
		} catch (BusyException e) {
			schedule(); // check again later
		}
	}
}
