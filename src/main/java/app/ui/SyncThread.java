/*
 * Owns one sync between a FolderLocation source and a LocalPath target. run builds the filter,
 * decision store and both providers in initialize, waiting and retrying until all succeed. It then
 * schedules a root scan and runs the ChangeRegistry on this thread. As the registry's listener it
 * records errors, and on each status update it reschedules the root scan on the shared executor:
 * three minutes after an error, every syncInterval otherwise.
 */
package app.ui;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncThread extends Thread implements SyncTaskListener2 {

	private final Logger log;
	private final LocationResolver2 sourceFactory;
	private final FolderLocation sourceLocation;
	private final LocalPath targetLocation;
	private final TaskQueue6 config;
	private final int ID;
	private final String syncName, loggerName, dbFileName;
	ChangeRegistry syncTask;
	private Logger logger;
	private Decider store;
	private EntryMatcher filter;
	private boolean initialized = false;
	private DelayedTask scheduledTask;
	private Runnable periodicRunnable;
	private long syncInterval;
	private Throwable lastError;

	public SyncThread(Logger log, String loggerName, String syncName, String dbFileName, LocationResolver2 sourceFactory, TaskQueue6 config, int id, FolderLocation sourceLocation, LocalPath targetLocation) {
		super("Sync Thread for " + syncName);
		setPriority(Thread.MIN_PRIORITY);
		this.log = log;
		this.sourceFactory = sourceFactory;
		this.config = config;
		this.ID = id;
		this.syncName = syncName;
		this.sourceLocation = sourceLocation;
		this.targetLocation = targetLocation;
		this.loggerName = loggerName;
		this.dbFileName = dbFileName;
	}

	@Override
	public void run() {
		try {
			initialized = false;
			initialize();
			// Created before syncTask.run, so onStatus always has a runnable to schedule.
			periodicRunnable = new SyncRunnable3(this);
			syncTask.scheduleScan(Path.ROOT_PATH, true);
			initialized = true;
			syncTask.run();
		} catch (InterruptedException ex) {
			//do nothing
		} finally {
			cleanup();
		}
	}

	private void cleanup() {
		initialized = false;
		if (scheduledTask != null) {
			scheduledTask.takeRunnable();
			scheduledTask = null;
		}
		if (syncTask != null) {
			syncTask.cleanup();
		}
	}

	private synchronized void initialize() throws InterruptedException {
		// The loop exits only through break. A logger, filter or store that was already built is
		// kept across retries.
		while (!initialized) {
			try {
				logger = logger != null ? logger : LoggerFactory.getLogger(loggerName);
				filter = filter != null ? filter : FilterChain2.createFor(sourceLocation, targetLocation, FilterPresets.defaultFilters());
				File file = SettingsHolder.getInstance().getSettings().getSyncDbFile();
				try {
					store = store != null ? store : new SyncResolver(file, dbFileName, logger);
				} catch (DatabaseException n) {
					// A database failure records lastError and waits one minute before the loop
					// retries.
					suspendWithError(new RoofServiceException(n.getMessage(), ErrorCode.ERR_GENERIC, n));
					continue; // retry
				}
				StorageProvider source = sourceFactory.resolve(sourceLocation);
				StorageProvider target = sourceFactory.resolve(targetLocation);
				if (source == null || target == null) {
					// A provider that cannot be resolved yet waits 3*60*1000 = 180000 ms, or until
					// notified, and then retries.
					wait(3 * 60 * 1000);
					continue; //retry
				}
				// The store is also passed as the SyncListener, so the Decider built above must
				// implement SyncListener or this cast throws.
				syncTask = new ChangeRegistry(null, syncName, ID, source, target, store, (SyncListener) store, config, logger, filter);
				// One minute between periodic scans while no error is recorded.
				syncInterval = 60 * 1000;
				syncTask.setListener(this);
				lastError = null;//reset
				break;
			} catch (FilterException t) {
				// A FilterException leaves filter null, so the next pass rebuilds it after a
				// one-minute wait.
				suspendWithError(new RoofServiceException(Messages.getString("BackupSyncNewFilter.UnsupportedFiltersError"), ErrorCode.ERR_GENERIC, t));
				//retry
			}
		}
	}

	private void suspendWithError(RoofServiceException error) throws InterruptedException {
		lastError = error;
		log.info("Susspended", error);
		synchronized (this) {
			wait(60000);
		}
	}

	/**
	 * Interrupting ends any wait in initialize or suspendWithError with InterruptedException,
	 * which run treats as a normal exit before cleanup.
	 */
	public void cancel() {
		interrupt();
	}

	@Override
	public void onFullScan(boolean ok) {
		if (ok) {
			lastError = null;
		}
	}

	@Override
	public void onStatus(StatusUpdate status) {
		if (lastError != null) {
			// A BackupException passes on its own error code; any other error maps to ERR_GENERIC.
			if (lastError instanceof BackupException) {
				status.setStatus(((BackupException) lastError).getErrorCode());
			} else {
				status.setStatus(ErrorCode.ERR_GENERIC);
			}
		}
		// Takes the pending scan's runnable before scheduling a new one, as cleanup does.
		if (scheduledTask != null) {
			scheduledTask.takeRunnable();
		}
		if (lastError != null) {
			//retry soon
			scheduledTask = TaskExecutor.SHARED.schedule(3 * 60 * 1000, periodicRunnable);
		} else {
			scheduledTask = TaskExecutor.SHARED.schedule(syncInterval, periodicRunnable);
		}
	}

	@Override
	public void onError(BackupException error) {
		// Only records the error; the next onStatus uses it to pick the shorter three-minute retry
		// delay.
		lastError =  error;
	}
}
