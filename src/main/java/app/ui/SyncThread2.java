/*
 * Runs one sync task on a low-priority thread. initTask builds the filter, decider and
 * ChangeRegistry from the task settings, waiting and retrying on errors; run then schedules the
 * first root scan and runs the registry, and cleanup stops monitoring, the pending schedule and
 * listeners. As the registry's listener, onStatus records the result and schedules the next scan
 * through syncRunnable, while onError and the error handlers store a problem that overrides the
 * status code and changes the retry delay. The waits use this object's monitor, so reschedule can
 * end them early.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SyncThread2 extends Thread implements SyncTaskListener2 {
	private final Logger log;
	private final SyncContext appContext;
	final BackupInfo task;
	private Logger taskLogger;
	private EntryMatcher filter;
	ChangeRegistry engine;
	private Decider storage;
	private Interval syncInterval;
	private long delayMillis;
	private DelayedTask scheduledFuture;

	private SyncMonitorManager syncPolicy;
	private Location sourcePath;
	private Location altPath;
	private final FilterSaver fileSystemProvider;
	private final FileStatusTracker backupListener;
	private Throwable problem;
	private boolean initialized = false;

	private Listener2 stateListener;
	private ResolvedEntry stateEntry;

	private Runnable syncRunnable;

	public SyncThread2(Logger log, String taskName, SyncContext appContext,
			FilterSaver fileSystemProvider, FileStatusTracker backupListener, BackupInfo task) {
		super("Sync Thread for " + taskName);
		setPriority(Thread.MIN_PRIORITY);
		this.fileSystemProvider = fileSystemProvider;
		this.appContext = appContext;
		this.backupListener = backupListener;
		this.task = task;
		this.log = log;
	}

	/**
	 * With a recorded last execution, the delay is the time until the next execution, capped at
	 * one interval and raised to at least 1 ms: next run in 10 min with a one-hour interval gives
	 * 600000, an overdue next run gives 1. Without one, the first scan waits 30 s.
	 */
	private long computeDelay(Calendar lastExecution, Calendar nexExecution) {
		if (lastExecution != null && lastExecution.getTimeInMillis() != 0)
			return Math.max(1, Math.min(nexExecution.getTimeInMillis()
					- System.currentTimeMillis(), syncInterval.getMillis()));
		return 30 * 1000;
	}

	@Override
	public void run() {
		try {
			initialized = false;
			while (true) {
				initTask();
				syncRunnable = new SyncRunnable6(this);
				// MINUTE-interval tasks scan at once and rely on monitoring; others wait the
				// delayMillis computed in initTask before the first scan.
				if (syncInterval.equals(Interval.MINUTE))
					engine.scheduleScan(Path.ROOT_PATH, true);
				else
					scheduledFuture = TaskExecutor.SHARED.schedule(delayMillis,
							syncRunnable);
				initialized = true;
				// Once the registry's run returns, the thread ends and the finally block cleans
				// up; an interruption ends it the same way.
				engine.run();
				return;

			}

		} catch (InterruptedException exc) {

		} finally {
			cleanup();
		}
	}

	private void cleanup() {
		initialized = false;

		// sourcePath and altPath are set only when monitoring actually started, so only started
		// monitors are stopped.
		if (syncPolicy != null && sourcePath != null)
			syncPolicy.stopMonitoring(sourcePath, engine);
		if (syncPolicy != null && altPath != null)
			syncPolicy.stopMonitoring(altPath, engine);

		if (scheduledFuture != null) {
			scheduledFuture.takeRunnable();
			scheduledFuture = null;
		}

		if (backupListener != null)
			backupListener.setStatus(null, task, FileStatus.OK);

		removeStateListener();

		// The field is read once into a local so the null check and the call see the same
		// registry.
		ChangeRegistry engine = this.engine;
		if (engine != null)
			engine.cleanup();

	}

	private void removeStateListener() {
		if (stateEntry != null && stateListener != null)
			stateEntry.getListeners().remove(stateListener);
		stateEntry = null;
		stateListener = null;
	}

	public StatusUpdate getStatus() {
		ChangeRegistry engine = this.engine;
		return engine != null ? engine.getStatusCopy() : null;
	}

	/**
	 * Synchronized so the wait calls in the error handlers hold this monitor; each failed attempt
	 * waits and then loops to rebuild everything, and an already-initialized thread returns at
	 * once.
	 */
	private synchronized void initTask() throws InterruptedException {
		if (initialized)
			return;
		while (true) {
			try {
				taskLogger = LoggerFactory.getLogger(task.getLoggerName());

				final Location source = task.getSourceLocation();
				final Location target = task.getTargetLocation();
				final String taskName = task.getTaskName();

				syncInterval = task.getFrequency();
				final Calendar lastExecution = task.getLastExecution();
				final Calendar nextExecution = task.getNextExecution();
				final byte syncMode = task.getSyncMode();
				// Mode 2 sets preferSource and mode 1 preferTarget; any other value sets neither.
				final boolean preferSource = syncMode == 2;
				final boolean preferTarget = syncMode == 1;

				// A listener from an earlier attempt is removed before a new one is added, so
				// retries do not stack listeners on the filter entry.
				removeStateListener();
				ResolvedEntry filterEntry = fileSystemProvider
						.findFilter(task.createLocation());
				// With a stored filter entry the filter comes from its node and a SyncListener4
				// resets the task on GENERAL events; without one, a preset with an empty pattern
				// string and the negated isFileFilterOn preference is used.
				if (filterEntry != null) {
					filter = FilterChain2.createFor(source, target,
							filterEntry.getNode());
					stateListener = new SyncListener4(
							this);
					filterEntry.refresh();
					filterEntry.getListeners().add(
							stateListener);
					stateEntry = filterEntry;
				} else
					filter = FilterChain2.createFor(source, target,
							FilterPresets.createWithPatterns("", !appContext
									.getHost().getRepository().getPreferences()
									.getPreferences().isFileFilterOn()));

				SyncListener listener = null;
				// preferTarget uses a DefaultDecider and no listener; otherwise a database-backed
				// resolver is opened that also serves as the registry's SyncListener, and a
				// DatabaseException suspends for a minute before the loop restarts.
				if (preferTarget)
					storage = new DefaultDecider();
				else {
					File localAppData = SettingsHolder.getInstance().getSettings()
							.getSyncDbFile();
					String databaseName = task.getDatabaseName();
					try {
						storage = preferSource ? new SyncResolver(
								localAppData, databaseName, taskLogger)
								: new SimpleSyncResolver(localAppData,
										databaseName, taskLogger);
						listener = (SyncListener) storage;
					} catch (DatabaseException e) {
						handleSuspension(new RoofServiceException(e
								.getMessage(), ErrorCode.ERR_GENERIC, e));
						continue;
					}
				}
				// 1. create new registry
				StorageProvider sourceProvider = appContext.getStatusEmitter()
						.createSupplier(source, task);
				StorageProvider targetProvider = appContext.getStatusEmitter()
						.createSupplier(target, task);
				engine = new ChangeRegistry(appContext, taskName,
						appContext.nextSequence(), sourceProvider,
						targetProvider, storage, listener, appContext
								.getCleaner(), taskLogger, filter);
				if (syncInterval.equals(Interval.MINUTE)) {
					// MINUTE tasks try to monitor the source: success spaces fallback scans 15 min
					// apart, while failure or a missing status tracker gives 1 min; the target is
					// monitored as well only in preferSource mode.
					if ((preferTarget || preferSource) && backupListener != null) {
						backupListener.register(engine, task);
					}
					syncPolicy = appContext.getStatusTracker();
					// 2. start monitoring the locations
					if (syncPolicy != null) {
						if (syncPolicy.startMonitoring(source, engine,
								taskLogger)) {
							sourcePath = source;
							delayMillis = 15 * 60 * 1000;
						} else {
							delayMillis = 60 * 1000;
						}
					} else {
						delayMillis = 60 * 1000;
					}
					if (preferSource && syncPolicy != null
							&& syncPolicy.startMonitoring(target, engine,
									taskLogger)) {
						altPath = target;
					}
				} else
					delayMillis = computeDelay(lastExecution, nextExecution);
				engine.setListener(this);
				break;
			} catch (ContentException exc) {
				handleTemporaryError(exc);
			} catch (FilterException e) {
				handleSuspension(new RoofServiceException(Messages
						.getString("BackupSyncNewFilter.UnsupportedFiltersError"),
						ErrorCode.ERR_GENERIC, e));
			}
		}
		// Reached only after a successful setup; clears any earlier problem and fires GENERAL so
		// listeners see the new state.
		problem = null;
		((Source) task).fireEvent(Category.GENERAL, null);
	}

	private void handleTemporaryError(ContentException exc)
			throws InterruptedException {
		// A cancelled content error waits 30 s without recording a problem; any other is recorded,
		// reported as ERR_GENERIC through syncFromServer and followed by a 60 s wait, and a
		// failure of that report is ignored.
		if (exc.isCancelled())
			synchronized (this) {
				wait(30 * 1000);
			}
		else {
			problem = exc;
			((Source) task).fireEvent(Category.GENERAL, null);
			log.info("Non temporary", exc);
			try {
				task.syncFromServer(ErrorCode.ERR_GENERIC);
			} catch (ContentException e1) {
			} catch (ServiceException e1) {
			}
			synchronized (this) {
				wait(60 * 1000);
			}
		}
	}

	// suspend the task for a minute
	private void handleSuspension(RoofServiceException e)
			throws InterruptedException {
		problem = e;
		((Source) task).fireEvent(Category.GENERAL, null);
		log.info("Susspended", e);
		try {
			task.syncFromServer(e.getErrorInfo());
		} catch (ContentException e1) {
		} catch (ServiceException e1) {
		}
		synchronized (this) {
			wait(60 * 1000);
		}
	}

	void interruptSync() {
		interrupt();
	}

	Throwable getProblem() {
		return problem;
	}

	boolean isReady() {
		return initialized && engine.isBusy();
	}

	/**
	 * When takeRunnable returns the pending runnable, the scan is submitted to the pool at once
	 * and notifyAll ends any wait in initTask's error handlers early.
	 */
	synchronized void reschedule() {
		if (syncRunnable != null && scheduledFuture != null)
			if (scheduledFuture.takeRunnable() != null) {
				scheduledFuture = TaskExecutor.submitToPool(syncRunnable);
				notifyAll();
			}
	}

	@Override
	public void onFullScan(boolean reset) {
		// Besides a successful initTask, only a resetting full scan clears the recorded problem.
		if (reset)
			problem = null;

		((Source) task).fireEvent(Category.BACKUP_PROGRESS_CHANGED, true);
	}

	@Override
	public void onStatus(StatusUpdate status) {
		task.setAchievementUnlocked(true);
		((Source) task).fireEvent(Category.BACKUP_PROGRESS_CHANGED, false);
		// A recorded problem overrides the status code: a BackupException keeps its own code,
		// anything else becomes generic.
		if (problem != null)
			if (problem instanceof BackupException)
				status.setStatus(((BackupException) problem).getErrorCode());
			else
				status.setStatus(ErrorCode.ERR_GENERIC);
		try {
			task.checkForChanges(status, System.currentTimeMillis());

			if (scheduledFuture != null)
				scheduledFuture.takeRunnable();
			// MINUTE tasks retry after 3 min while a problem is recorded, otherwise after
			// delayMillis, which initTask set to 15 or 1 min.
			if (syncInterval.equals(Interval.MINUTE)) {
				if (problem != null)
					scheduledFuture = TaskExecutor.SHARED.schedule(
							3 * 60 * 1000, syncRunnable);
				else
					scheduledFuture = TaskExecutor.SHARED.schedule(delayMillis,
							syncRunnable);
			} else {
				// A BackupException retries in 3 min, another problem reruns at once as a
				// long-running job, and no problem recomputes the regular delay.
				if (problem != null) {
					if (problem instanceof BackupException)
						scheduledFuture = TaskExecutor.SHARED.schedule(
								3 * 60 * 1000, syncRunnable);
					else
						scheduledFuture = TaskExecutor
								.submitLongRunning(syncRunnable);
				} else {
					delayMillis = computeDelay(task.getLastExecution(), task
							.getNextExecution());
					scheduledFuture = TaskExecutor.SHARED.schedule(delayMillis,
							syncRunnable);
				}
			}
		} catch (ContentException exc) {
			// A failure to store the status becomes the problem, so it overrides the status code
			// on the next report.
			problem = exc;
			log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), exc);
		} catch (ServiceException e1) {
			problem = e1;
			log.error(Messages.getString("SyncTask.CouldNotStoreStatus"), e1);
		}

	}

	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void onError(BackupException e) {
		problem = e;
	}

	public int getProgress() {
		ChangeRegistry engine = this.engine;
		// Returns the registry's id, or -2 while no registry exists.
		if (engine != null)
			return engine.getId();
		return -2;
	}
}
