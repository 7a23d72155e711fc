/*
 * Keeps the backup and sync task lists of one user session in step with its group model.
 * queueChanges runs processChanges, which adds tasks found in the model, drops those no longer
 * found, activates remote folders and notifies StatusProvider listeners. It then schedules itself
 * again through a DelayedSyncTask. scheduleSync starts this loop, and dispose ends it. Pausing,
 * disposal and list changes share one lock. Filters registered during a pass call
 * accept(Location), which stops the task mapped to that location and pulls the next pass forward.
 */
package app.ui;

import com.google.common.collect.Lists;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the backup and sync tasks of a {@link UserSession2}.<br />
 * Changes are processed by {@link #queueChanges(GroupModel)}, which adds new
 * tasks, removes obsolete ones and schedules the next run.
 */
public class SyncContext implements ItemCallback3 {

	private static final Logger log = LoggerFactory.getLogger(SyncContext.class);
	private final SyncMonitorManager statusTracker;
	private final LocationSupplierFactory statusEmitter;
	private final SyncExecutor brickCounter;
	private final TaskQueue6 cleaner;

	final UserSession2 host;
	
	CopyOnWriteArrayList<BackupInfo> syncTasks;
	CopyOnWriteArrayList<BackupInfo> backupTasks;

	private CopyOnWriteArraySet<EntryNode> syncedFolders;
	private HashMap<Location, BackupInfo> tasksByPath;

	private DelayedTask scheduledSync;

	private SyncChangeThread changeExecutor;
	boolean paused = false;

	private final FileStatusTracker syncEnvironment;
	private final FilterSaver syncConfig;
	private boolean changesApplied;
	private ListenerList<StatusProvider> listeners;
	private Object lock;
	private AtomicBoolean disposed;
	private AtomicInteger sequence;
	
	private final File logDirectory;

	/**
	 * Creates the manager for the given session, prepares its log directory
	 * and removes old task logs.
	 * 
	 * @param host
	 *            the {@link UserSession2} that backup and sync tasks are executed for
	 * @param backupManager
	 *            handed to each task when it is initialized
	 * @param syncEnvironment
	 *            handed to each task when it is initialized
	 */
	public SyncContext(UserSession2 host, FilterSaver backupManager, FileStatusTracker syncEnvironment) {
		// If any step fails, syncLog stays null, and later task and executor logging falls back to
		// error messages.
		File syncLog = null;
		try{
			File localSyncBase = SettingsHolder.getInstance().getSettings().getLogDir();
			syncLog = new File(localSyncBase, host.getRepository().getUserDirectory().getName());
			FileUtil.ensureDirectory(syncLog);
			
			// Deletes only plain files directly in the base log directory whose names start with
			// "sync_" or "ExecutorLog_" and end in ".log.txt". For example, "sync_docs_.log.txt"
			// is deleted, but files in subdirectories are left alone.
			File[] oldLogs = localSyncBase.listFiles();
			if(oldLogs != null){
				for (File file : oldLogs) {
					if(!file.isDirectory()){
						String fName = file.getName();
						if ((fName.startsWith("sync_") || fName.startsWith("ExecutorLog_"))&& fName.endsWith(".log.txt")) {
							file.delete();
						}
					}
				}
			}
		}catch(IoFailureException2 ie){
			log.warn("Failed to retrive sync log base");
		} finally {
			// The finally block assigns the final field exactly once, whether or not the try block
			// succeeded.
			logDirectory = syncLog;
		}
		this.host = host;
		this.syncConfig = backupManager;
		this.syncEnvironment = syncEnvironment;

		listeners = new ListenerList<StatusProvider>();
		statusEmitter = new LocationSupplierFactory(this.host.getSyncController());
		statusTracker = new SyncMonitorManager(this.host.getSyncController(), new ServiceDispatcher(Network.getInstance()));
		lock = new Object();
		sequence = new AtomicInteger();
		brickCounter = new SyncExecutor(null); // the logger is set later in initExecutorLog()
		cleaner = new TaskQueue6();
		disposed = new AtomicBoolean(false);
		backupTasks = new CopyOnWriteArrayList<BackupInfo>();
		syncTasks = new CopyOnWriteArrayList<BackupInfo>();
		syncedFolders = new CopyOnWriteArraySet<EntryNode>();
		changesApplied = false;
		tasksByPath = new HashMap<Location, BackupInfo>(20);
		// This must run last, because it needs logDirectory, brickCounter and cleaner to be set
		// already; it starts the change thread.
		initExecutorLog();
	}
	
	/**
	 * Schedules the first sync task for this session.
	 */
	public void scheduleSync(){
		// Any value of the "noSync" property, even an empty one, disables the sync loop.
		if (AppManager.getApplicationInfo().getProperty("noSync") == null) {
			// The first pass runs after 20000 ms (20 s); each later pass is scheduled by
			// queueChanges.
			scheduledSync = TaskExecutor.SHARED.schedule(20000L, new ScheduledSyncTask( SyncContext.this));
			}
	}

	public SyncMonitorManager getStatusTracker() {
		return statusTracker;
	}

	public LocationSupplierFactory getStatusEmitter() {
		return statusEmitter;
	}

	/**
	 * Disposes this manager by stopping all associated {@link BackupInfo}s and
	 * the change executor.
	 */
	public void dispose() {
		synchronized (lock) {
			// The flag is set under the same lock that processChanges checks, so a running pass
			// cannot add tasks after they have been aborted here.
			disposed.set(true);
			abortTasks(backupTasks);
			abortTasks(syncTasks);
		}
		// The thread is stopped outside the lock, so the interrupt does not wait on a pass holding
		// the lock.
		stopExecutor();
	}

	private void initExecutorLog() {
		// This returns null when logDirectory is null, in which case the class logger is used
		// instead.
		Logger executorLog = createLogger("com.lanladex.service.user.sync.log.executorLog", "Executor.log.txt");
		if (executorLog == null) {
			executorLog = LoggerFactory.getLogger(SyncContext.class);
			executorLog.error("initializing change executor log failed ");
		}

		brickCounter.setLogger(executorLog);
		// The thread is started only once per context.
		if (changeExecutor == null) {
			changeExecutor = new SyncChangeThread(brickCounter, cleaner);
			changeExecutor.start();
		}
	}

	private void stopExecutor() {
		if (changeExecutor != null) {
			changeExecutor.interrupt();
			changeExecutor = null;
			cleaner.clean();
		}
	}

	public void pauseSync() {
		synchronized (lock) {
			// The flag is set under the lock, so tasks that a concurrent pass initializes get the
			// new paused state.
			paused = true;
			pauseTasks(backupTasks);
			pauseTasks(syncTasks);
			cleanCaches();
		}
		// Listeners are notified outside the lock; each one receives setActive(paused).
		notifyPauseState();
	}

	public void resumeSync() {
		synchronized (lock) {
			paused = false;
			resumeTasks(backupTasks);
			resumeTasks(syncTasks);
		}
		notifyPauseState();
	}

	private void cleanCaches() {
		if (cleaner != null) {
			cleaner.clean();
		}
	}

	private void notifyPauseState() {
		listeners.visitAll(new PauseNotifier(this));
	}

	/**
	 * Moves the pending pass forward only if its delay is above 30000 ms. After a clean pass the
	 * delay is 300000 ms, so the runnable is taken and submitted at once, while a 30000 ms retry
	 * is left alone. A null take means the runnable was already taken or run, and nothing is
	 * submitted.
	 */
	public synchronized void rescheduleSync() {
		if (scheduledSync != null && scheduledSync.getDelayMillis() > 30000L) {
			Runnable take = scheduledSync.takeRunnable();
			if (take != null) {
				scheduledSync = TaskExecutor.SHARED.submit(take);
			}
		}
	}

	private void pauseTasks(List<? extends BackupInfo> list) {
		if (list != null) {
			for (BackupInfo backupInfo : list) {
				backupInfo.pause();
			}
		}
	}

	private void abortTasks(List<? extends BackupInfo> list) {
		if (list != null) {
			for (BackupInfo backupInfo : list) {
				backupInfo.stopWorker();
			}
		}
	}

	private void resumeTasks(List<? extends BackupInfo> list) {
		if (list != null) {
			for (BackupInfo backupInfo : list) {
				backupInfo.resume();
			}
		}
	}

	public boolean isPaused() {
		return paused;
	}

	/**
	 * Each call schedules exactly one follow-up pass, so the loop runs until disposed is set. The
	 * follow-up comes after 30000 ms (30 s) when processChanges reports a problem, and after
	 * 300000 ms (5 min) otherwise.
	 */
	final void queueChanges(GroupModel change) {
		if (!disposed.get()) {
			long waittime = 300000L;
			if (processChanges(change)) {
				waittime = 30000L;
			}
			scheduledSync = TaskExecutor.SHARED.schedule(waittime, new DelayedSyncTask( SyncContext.this, change));
		}
	}

	/**
	 * processes the user modifications to see if new sync or backup tasks need
	 * to be scheduled or old ones need to be purged
	 * 
	 * @return true if a problem occurred or the manager was disposed
	 */
	private boolean processChanges(GroupModel change) {
		// The three lists start as copies of the current contents. Every entry still wanted is
		// removed from them during the loop, so whatever remains at the end is dropped.
		boolean problem = false;
		boolean backupChange = false;
		boolean syncChange = false;
		ArrayList<BackupInfo> removeBackups = Lists.newArrayList(backupTasks);
		ArrayList<BackupInfo> removeSync = Lists.newArrayList(syncTasks);
		ArrayList<EntryNode> removeRemote = Lists.newArrayList(syncedFolders);
		try {
			ElementKey localId = change.getOwner();
			for (ElementKey remoteId : change.getElementIds()) {
				Source sourceElement = null;
				KeyPair item = null;
				BackupInfo backupInfo = null;
				EntryNode remoteElement = null;
				byte syncMode;
				boolean isSame;
				try {
					sourceElement = change.getModel().getEntryFor(localId, remoteId);
					sourceElement.load();
					backupInfo = (BackupInfo) sourceElement;
					item = sourceElement.getKey();
					syncMode = backupInfo.getSyncMode();

					Location sourcePath = backupInfo.getSourceLocation();
					// A null filter means no check for this path. A non-matching element has its
					// worker stopped and its sync info removed without waiting, and it is skipped,
					// so it stays in the removal lists and leaves the task lists.
					SyncItemFilter2 filter = SyncFilterFactory.create(change, sourcePath);
					if(filter != null){
						if (!filter.matchesElement(item)) {
							backupInfo.stopWorker();
							Element2 el = sourceElement.getRawItem();
							new RemoveSyncInfoTransaction(change.getOwnerSession(), el.ownerPointer()).registerNonBlocking();
							continue;
						} else {
							// Only a successful registration records the path, so accept(path) can
							// later stop this task.
							if (filter.register(this, item)) {
								tasksByPath.put(sourcePath,backupInfo);
							}
						}
					}

					if (sourcePath instanceof LanladexAccessRule) {
						LanladexAccessRule remoteLoc = (LanladexAccessRule) sourcePath;
						remoteElement = (EntryNode) change.getModel().getEntryByRef(remoteLoc.getEndpoint());
					}
					Location targetPath = backupInfo.getTargetLocation();
					
					filter = SyncFilterFactory.create(change, targetPath);
					if(filter != null){
						if (!filter.matchesElement(sourceElement.getKey())) {
							backupInfo.stopWorker();
							Element2 el = sourceElement.getRawItem();
							new RemoveSyncInfoTransaction(change.getOwnerSession(), el.ownerPointer()).registerNonBlocking();
							continue;
						} else {
							if (filter.register(this, item)) {
								tasksByPath.put(targetPath,backupInfo);
							}
						}
					}
					
					// When both locations are LanladexAccessRule, the target's endpoint replaces
					// the source's.
					if (targetPath instanceof LanladexAccessRule) {
						LanladexAccessRule remoteLoc = (LanladexAccessRule) targetPath;
						remoteElement = (EntryNode) change.getModel().getEntryByRef(remoteLoc.getEndpoint());
					}
					isSame = backupInfo.isSameOwner();

				} catch (ContentException e1) {
					problem = true;
					continue;
				}
				synchronized (lock) {
					// The flag is rechecked under the lock; a disposed context returns true
					// without changing any list.
					if (disposed.get())
						return true;
					// sync mode 1 is a backup
					if (syncMode == 1) {
						// The contains check keeps each task in the list at most once.
						if (!backupTasks.contains(backupInfo)) {
							backupTasks.add(backupInfo);
							backupChange = true;
						}
						removeBackups.remove(backupInfo);
					} else {
						if (!syncTasks.contains(backupInfo)) {
							syncTasks.add(backupInfo);
							syncChange = true;
						}
						removeSync.remove(backupInfo);
						if (remoteElement != null) {
							// A remote folder is activated only the first time it is added.
							if (!syncedFolders.contains(remoteElement)) {
								remoteElement.activate();
								syncedFolders.add(remoteElement);
							}
							removeRemote.remove(remoteElement);
						}
					}
					// Only tasks with the same owner get a log and an initialize call, and this
					// happens on every pass, not just the first.
					if (isSame) {
						// Strips the characters \ / | ? * < " : > %, carriage return, newline and
						// tab. A task named "a/b:c" gives "sync_abc_" followed by the id's unique
						// string and "_.log.txt".
						String backupName = backupInfo.getTaskName().replaceAll("[\\\\/|?*<\":>\r\n\t%]", "");
						String logFileName = "sync_" + backupName + "_" + remoteId.toUniqueString() + "_.log.txt";
						setupTaskLog(backupInfo.getLoggerName(), logFileName);
						backupInfo.initialize(syncMode, paused, this, syncConfig, syncEnvironment);
					}
				}
			}

			// removeAll is the left operand, so stale tasks are removed even when backupChange is
			// already true.
			boolean backupsChanged = backupTasks.removeAll(removeBackups) || backupChange;
			boolean syncsChanged = syncTasks.removeAll(removeSync) || syncChange;
			// Stale folders only leave the set; no listener is told.
			syncedFolders.removeAll(removeRemote);

			if (backupsChanged) {
				listeners.visitAll(new BackupListNotifier(this));
			}

			if (syncsChanged) {
				listeners.visitAll(new SyncListNotifier(this));
			}
			// Set after the first pass that reaches this point, even if some entries were skipped
			// as problems.
			changesApplied = true;
		} catch (ContentException e1) {
			problem = true;
		}
		return problem;
	}

	public boolean isChangesApplied() {
		return changesApplied;
	}

	public Set<EntryNode> getSyncedFolders() {
		return syncedFolders;
	}

	public TaskQueue6 getCleaner() {
		return cleaner;
	}

	/**
	 * The first value returned is 1.
	 */
	public int nextSequence() {
		return sequence.incrementAndGet();
	}

	public void setupTaskLog(String loggerName, String filename) {
		if(logDirectory == null){
			log.error("unable to init file log for" + loggerName);
			return;
		}else{
			// Uses the same registry call as createLogger, but with "4MB" in place of "15MB".
			LoggerRegistry.getDefaultLogger(loggerName, logDirectory.getAbsolutePath() + File.separator + filename, 1, 5, "4MB");
		}
	}
	
	public Logger createLogger(String loggerName, String filename){
		if(logDirectory == null)
		{
			log.error("unable to init file log for" + loggerName);
			return null;
		}else{
			return LoggerRegistry.getDefaultLogger(loggerName, logDirectory.getAbsolutePath() + File.separator + filename, 1, 5, "15MB");
		}
	}

	/**
	 * Getter for the listener container for this manager. Any
	 * {@link StatusProvider}s that are interested in the current state of the
	 * sync and backup tasks should register themselves here.
	 * 
	 * @return The container that holds all registered listeners
	 */
	public ListenerList<StatusProvider> getListeners() {
		return listeners;
	}

	/**
	 * Getter for the list of folder sync tasks registered for this
	 * {@link UserSession2}.
	 * 
	 * @return the {@link CopyOnWriteArrayList} of registered sync tasks
	 */
	public List<BackupInfo> getSyncTasks() {
		// Returns the live list, not a copy, so callers see later changes.
		if(syncTasks==null){
			return Collections.emptyList();
		}
		return syncTasks;
	}

	/**
	 * Getter for the list of folder backup tasks registered for this
	 * {@link UserSession2}.
	 * 
	 * @return the {@link CopyOnWriteArrayList} of registered backup tasks
	 */
	public List<BackupInfo> getBackupTasks() {
		if(backupTasks==null){
			return Collections.emptyList();
		}
		return backupTasks;
	}

	/** {@inheritDoc} */
	@Override
	public void accept(Location loc) {
		// Removing the mapping means a location stops its task only once; the next pass, pulled
		// forward by rescheduleSync, rebuilds the lists.
		BackupInfo task = tasksByPath.remove(loc);
		if (task != null) {
			task.stopWorker();
			rescheduleSync();
		}
	}

	public String describeBrickCount(int passed) {
		return brickCounter != null ? brickCounter.getStatusMessage(passed) : "Counting bricks for the wall";
	}

	public Path getExecutorState() {
		// The field is read once into a local, because stopExecutor can set it to null
		// concurrently.
		SyncChangeThread executor = changeExecutor;
		return executor != null ? executor.getCurrentPath() : null;
	}

	public UserSession2 getHost() {
		return host;
	}

	public Session2 getDataStore() {
		return host.getSyncController();
	}

	public void addListener(StatusProvider obs) {
		listeners.add(obs);
	}
	
	public void applyChange(Room contact, Location local, Location cloud, SyncMode mode, Interval interval, Calendar syncPoint) throws ServiceException, InterruptedException {
		// Records the sync pair with the sync point in milliseconds and the mode code, and blocks
		// until the record is done.
		FolderSyncRecord change = new FolderSyncRecord(contact, local, cloud, syncPoint.getTimeInMillis(), interval, mode.getCode());
		change.registerNonBlocking();
		change.awaitCompletion();
		KeyPair syncItem = change.getSyncPoint();
		// The local location is checked first, so when both are LanladexAccessRule only the local
		// endpoint's folder is shared.
		if (local instanceof LanladexAccessRule) {
			LanladexAccessRule lanladex = (LanladexAccessRule) local;
			applyToFolder(lanladex, syncItem);
		}else if(cloud instanceof LanladexAccessRule){
			LanladexAccessRule lanladex = (LanladexAccessRule) cloud;
			applyToFolder(lanladex, syncItem);
		} 
		// Pulls the next pass forward so the new record is picked up soon.
		rescheduleSync();
	}
	
	private void applyToFolder(LanladexAccessRule cloud, KeyPair syncItem) throws ServiceException {
		// Loads the remote folder node and shares it with the new sync item, waiting for the share
		// to execute.
		EntryNode node = (EntryNode) getHost().getSyncController().getEntryByRef(cloud.getEndpoint());
		node.load();
		try {
			if (false) throw (ServiceException) null; // the awaited transaction throws its failure unchecked
			ShareTransaction2 shareRequest = new ShareTransaction2(node.getFolder(), syncItem, getHost().getSyncController().getHandler());
			shareRequest.registerNonBlocking();
			shareRequest.awaitExecution();
		} catch (ContentException e) {
			node.getModel().getEntryByRef(syncItem);
			if(!e.isCancelled()){
				throw new ServiceException(e);
			}
			
		} catch (ServiceException e) {
			node.getModel().getEntryByRef(syncItem);
		}
	}

	public boolean isDisposed() {
		return disposed.get();
	}
}
