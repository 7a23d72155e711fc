package app.ui;

import java.util.Random;

/** Periodic background task of db compaction. */
public class CompactionTask implements Runnable {
	private PersistentCache<?, ?> cache;
	private TaskExecutor scheduler;
	private Random rand; // used to spread interval calculation

	/** Tie given cache to the scheduler and schedule the first compaction. */
	public static void start(TaskExecutor taskScheduler, PersistentCache<?, ?> persistentCache) {
		new CompactionTask(taskScheduler, persistentCache).schedule();
	}

	private CompactionTask(TaskExecutor taskScheduler, PersistentCache<?, ?> persistentCache) {
		cache = persistentCache;
		scheduler = taskScheduler;
		// Maximum file size is 1 MiB when the verbose flag is set and 10 MiB otherwise.
		final int COMPACTION_THRESHOLD = BuildFlags.verboseFlag ? 1 : 10;
		cache.setMaxFileSize((int) ((COMPACTION_THRESHOLD * (1L << 20))));
		rand = new Random();
	}

	private void schedule() {
		final int ONE_HOUR = 3600000;
		// Delay is a random value from half an hour up to 1.5 hours, so tasks do not all fire at
		// once.
		int delta = rand.nextInt(ONE_HOUR) + ONE_HOUR / 2; // randomize 1/2 - 1.5 hours
		scheduler.schedule(delta, this);
	}

	@Override public void run() {
		try {
			cache.compact();
			// Rescheduled only after a successful compaction; lock, interrupt and closed errors
			// stop the cycle.
			schedule();
		} catch (CacheLockException e) {
			throw new RuntimeException(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag and does not reschedule.
			Thread.currentThread().interrupt();
		} catch (CacheClosedException e) {
			// ignore: db was closed
		} catch (BusyException e) {
			schedule(); // check again later
		}
	}
}
