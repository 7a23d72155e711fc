/*
 * Runs one sync or backup task from its stored scheduled record plus an optional worker handle.
 * Names, locations and schedule are read from the record, while history changes go through
 * transactions that are registered and then awaited. The worker is created once by initialize and
 * started only through startIfAllowed, while the task is neither paused nor in the bin. Status
 * shown to the interface merges the record history with live worker statistics behind a short
 * cache.
 */
package app.ui;

import java.io.File;
import java.util.Calendar;

public class SyncTaskImpl extends Source implements BackupInfo {

    /**
     * Null until initialize first runs; methods that see null act as if the task has no worker
     * here.
     */
    private SyncTaskHandle worker;
    /**
     * Volatile so writes from the unsynchronized pause and resume are seen by the synchronized
     * startIfAllowed and by isPaused.
     */
    private volatile boolean paused = false;

    /**
     * cached status, refreshed when older than one second
     */
    private SyncStatus cachedStatus;

    /**
     * Cleared by pause and reset; while set, an idle getGlobalStatus shows a completion message
     * instead of the next run time.
     */
    private boolean achievementUnlocked = false;

    /**
     * Clock2 time of the last history write made by checkForChanges; while zero, the daily
     * progress check for continuous sync measures from the record's last progress instead.
     */
    private long lastBackupTime = 0L;

    public SyncTaskImpl(Session2 session, KeyPair entry) {
        super(session, entry);
    }

    /**
     * Remote ends take the display name of the entry their endpoint refers to, local ends take
     * their local name.
     */
    @Override
    public String getLocationName() {
        Location secondary = getTargetLocation();
        if (secondary instanceof LanladexAccessRule) {
            return ((EntryNode) getSession().getEntryByRef(((LanladexAccessRule) secondary).getEndpoint())).getDisplayName();
        } else if (secondary instanceof LocalPath) {
            return ((LocalPath) secondary).getLocalName();
        }
        // Location types other than LanladexAccessRule and LocalPath give "unknown"; getSourceName
        // does the same.
        return "unknown";
    }

    @Override
    public String getComputerName() {
        Location local = getSourceLocation() instanceof LocalPath ? getSourceLocation() : getTargetLocation();
        return local instanceof LocalPath ? ((LocalPath) local).getHostName() : null;
    }

    @Override
    public String getSourceName() {
        Location primary = getSourceLocation();
        if (primary instanceof LanladexAccessRule) {
            return ((EntryNode) getSession().getEntryByRef(((LanladexAccessRule) primary).getEndpoint())).getDisplayName();
        } else if (primary instanceof LocalPath) {
            return ((LocalPath) primary).getLocalName();
        }
        return "unknown";
    }

    /**
     * Assumes the raw item is a ScheduledRecord; most getters of this class read their data
     * through this cast.
     */
    public ScheduledRecord getRecord() {
        return (ScheduledRecord) super.getRawItem();
    }

    public GroupModel getNodeSpace() {
        return getSession().getNodeSpace();
    }

    @Override
    public byte getSyncMode() {
        return getRecord().getMode();
    }

    @Override
    public Reminder getSchedule() {
        return getRecord().getSchedule();
    }

    @Override
    public Interval getFrequency() {
        return getRecord().getSchedule().getPeriod();
    }

    @Override
    public Calendar getNextExecution() {
        return getRecord().getSchedule().nextOccurrence();
    }

    @Override
    public Calendar getLastExecution() {
        return getRecord().getSchedule().getStartTime();
    }

    @Override
    public String getDescription() {
        return formatIdentity(getRecord().getRecordId(), getRecord().getLabel());
    }

    /**
     * Example: name "Photos" with an id of 7 gives "Photos (Id 7)".
     */
    private static String formatIdentity(MachineId id, String name) {
        return name + " (Id " + id.getId() + ")";
    }

    /**
     * True when the record id equals the current context's config; the asserts only check for
     * nulls when assertions are enabled.
     */
    @Override
    public boolean isSameOwner() {
        assert getRecord().getRecordId() != null;
        assert ClientApplication.currentContext() != null;
        return getRecord().getRecordId().equals(ClientApplication.currentContext().getConfig());
    }

    /**
     * Stores the new next execution and period through a transaction and waits for it before
     * restarting any worker.
     */
    @Override
    public void runSync(Calendar nextExecution, Interval period) throws InterruptedException, UserException {
        SetModifiedTimeTransaction task;

        // Content and service failures are rethrown as UserException; an AbortException ends the
        // call quietly, skipping the restart.
        try {
            task = new SetModifiedTimeTransaction(getRecord(), null, nextExecution, period);
            task.registerNonBlocking();
            task.awaitExecution();

            SyncTaskHandle currentWorker = worker;
            if (currentWorker != null) {
                currentWorker.restart();
            }
        } catch (ContentException ex) {
            throw new UserException(ex);
        } catch (AbortException ex) {
        } catch (ServiceException ex) {
            throw new UserException(ex);
        }
    }

    @Override
    public void checkForChanges(StatusUpdate status, long startTime) throws ServiceException {
        // Two outcomes are decided: statusChanged writes a new dated history entry, needProcess
        // writes only a progress update. Whenever the status counts as unchanged, listeners also
        // get a progress event, whether or not that update was written.
        boolean statusChanged;
        boolean needProcess;

        assert status != null : "N u l l";
        assert startTime > 0 : startTime;

        Calendar timeStamp = Calendar.getInstance();
        timeStamp.setTimeInMillis(startTime);

        // MINUTE frequency marks continuous sync: a change is a different stored code or, when the
        // codes match, different byte, failure or file counters.
        if (Interval.MINUTE.equals(getFrequency())) {
            /* continous sync changed */
            SyncStatus lastSync = getRecord().getHistory();

            statusChanged = (lastSync.getS3Stats() == null) || !lastSync.getS3Stats().equals(status.getStatus());
            // The update is applied to a copy, so the stored history stays as it was for the
            // comparison.
            if (!statusChanged) {
                /* compare counters only when status did not change */
                SyncStatus updatedSync = lastSync.copy().update(status, startTime);
                statusChanged = (lastSync.getBytes() != updatedSync.getBytes()) ||
                                (lastSync.getFailCount() != updatedSync.getFailCount()) ||
                                (lastSync.getFileCount() != updatedSync.getFileCount());
            }
            // A change is written in full below, so no separate progress write is needed.
            // Otherwise a progress write is due once more than a day (86,400,000 ms) has passed
            // since the last write, or since the record's last progress before any write.
            if (statusChanged) {
                needProcess = false;
            } else if (lastBackupTime == 0L) {
                /* by default 1d */
                needProcess = (Clock2.now() - getRecord().getHistory().getLastProgress() > 24 * 3600 * 1000L);
            } else {
                needProcess = (Clock2.now() - lastBackupTime > 24 * 3600 * 1000L);
            }
        } else if (status.getStatus().equals(ErrorCode.OK)) {
            statusChanged = true;
            needProcess = true;
        } else {
            // Any other code writes an entry only when it differs from the stored one, and never a
            // progress update.
            SyncStatus lastSync = getRecord().getHistory();

            statusChanged = (lastSync.getS3Stats() == null) || !lastSync.getS3Stats().equals(status.getStatus());
            needProcess = false;
        }

        /* reset status cache */
        cachedStatus = null;

        if (statusChanged) {
            Transaction task;

            // The dated entry carries the start time, the full status update, the record id and
            // the label used as local path.
            task = new SetDateTransaction(getRecord(), timeStamp, status, getRecord().getRecordId(), getLocalPath());
            task.registerNonBlocking();

            task.awaitCompletion();

            lastBackupTime = Clock2.now();
        } else {
            if (needProcess) {
                Transaction task;

                task = new ProgressOp(getRecord(), status.getStatus(), getRecord().getRecordId(), getLocalPath());
                task.registerNonBlocking();

                task.awaitCompletion();

                lastBackupTime = Clock2.now();
            }

            fireEvent(Category.BACKUP_PROGRESS_CHANGED, null);
        }
    }

    @Override
    public synchronized Throwable getProblem() {
        return (worker != null) ? worker.getProblem() : null;
    }

    /**
     * After the base handling, a DELETED event stops the worker and deletes this task's local
     * database files, as long as the build flag is false.
     */
    @Override
    public void onChange(Element2 source, Category cat, Object argument) {
        super.onChange(source, cat, argument);

        if (!BuildFlags.unusedFlag) {
            if (cat == Category.DELETED) {
                /* cleanup */
                stopWorker();
                deleteLocalDatabase();
            }
        }
    }

    /**
     * Creates the worker only on the first call; later calls keep the existing handle. The
     * paused argument replaces an earlier pause, which startIfAllowed checks.
     */
    @Override
    public void initialize(byte nodeSpace, boolean paused, SyncContext manager, FilterSaver saver, FileStatusTracker tracker) {
        synchronized (this) {
            if (worker == null) {
                worker = new SyncTaskHandle(this, nodeSpace, manager, saver, tracker);
            }

            // Even when not paused, startIfAllowed still refuses to start a task that sits in the
            // bin.
            this.paused = paused;
            if (paused == false) {
                startIfAllowed();
            } else {
                this.paused = paused;
            }
        }
    }

    /**
     * starts the worker unless the task is deleted or paused
     */
    final synchronized void startIfAllowed() {
        boolean needStart;

        if (worker != null) {
            // If the task node cannot be read, the worker is left untouched.
            try {
                needStart = !getTaskNode().isInBin() && (paused == false);
            } catch (ContentException ex) {
                return;
            }

            if (needStart) {
                if (!worker.isRunning()) {
                    worker.start();
                }
            } else {
                // A paused or binned task gets its worker stopped instead.
                stopWorker();
            }
        }
    }

    @Override
    public synchronized void stopWorker() {
        if (worker != null) {
            worker.stop();
        }
    }

    /**
     * Deletes each file in the sync database folder whose name starts with getDatabaseName, then
     * the folder; File.delete removes a directory only when it is empty, and the results are not
     * checked.
     */
    private synchronized void deleteLocalDatabase() {
        File dir = SettingsHolder.getInstance().getSettings().getSyncDbFile();

        if (dir != null) {
            File[] elements = dir.listFiles();

            if (elements != null) {
                String prefix = getDatabaseName();

                for (File file : elements) {
                    if (file.getName().startsWith(prefix)) {
                        file.delete();
                    }
                }
            }

            dir.delete();
        }
    }

    @Override
    public void addSyncListener(Listener2 listener) {
        getListeners().add(listener);
    }

    /**
     * Reuses the cached status while its last-progress time is within 1000 ms of now, else
     * rebuilds it; with last progress at 5000, now 5800 keeps the cache and now 6200 reads the
     * history again.
     */
    @Override
    public SyncStatus getStatus() {
        SyncStatus lastStatus = cachedStatus;
        long now = Clock2.now();

        if ((lastStatus == null) || ((now - lastStatus.getLastProgress()) > 1000L)) {
            /* get a copy from the latest request as we manually update the status */
            lastStatus = getRecord().getHistory();

            /* worker status */
            if (worker != null) {
                StatusUpdate current = worker.getStatistics();

                // Without incoming statistics the record history itself is cached and returned,
                // not a copy.
                if ((current != null) && current.isIncoming()) {
                    /* use running scan for timeperiod since less 1sec */
                    lastStatus = lastStatus.copy();
                    lastStatus.update(current, now);
                }
            }

            cachedStatus = lastStatus;
        }

        return lastStatus;
    }

    @Override
    public synchronized StatusUpdate getCurrentChange() {
        return (worker != null) ? worker.getStatistics() : null;
    }

    @Override
    public String getTaskName() {
        return getTaskNode().getDisplayName();
    }

    /**
     * Looks up the entry the record key refers to; the cast assumes an EntryNode.
     */
    private EntryNode getTaskNode() {
        return (EntryNode) getSession().getEntryByRef(getRecord().getKeyRef());
    }

    @Override
    public boolean isProcessing() {
        return (worker != null) ? worker.hasFailed() : false;
    }

    @Override
    public void removeSyncListener(Listener2 listener) {
        getListeners().remove(listener);
    }

    @Override
    public String getDatabaseName() {
        // Appending a char to a String concatenates, so key x gives "x_". deleteLocalDatabase
        // uses this as its file-name prefix.
        return getRawKey().toUniqueString() + '_';
    }

    @Override
    public String getLoggerName() {
        return "com.lanladex.service.user.sync.log." + getRawKey();
    }

    public String getLocalPath() {
        return getRecord().getLabel();
    }

    @Override
    public String toString() {
        try {
            return getTaskName() + ", next execution " + getNextExecution().getTime();
        } catch (ContentException ex) {
            return super.toString();
        }
    }

    public KeyPair getTaskKey() {
        return getRecord().getKeyRef();
    }

    /**
     * Does nothing without a worker. Otherwise it waits for the worker to stop, clears the
     * achievement flag and restarts it only if allowed; an interrupt during the wait propagates.
     */
    @Override
    public void reset() throws InterruptedException {
        if (worker != null) {
            worker.stopAndJoin();

            setAchievementUnlocked(false);

            startIfAllowed();
        }
    }

    /**
     * Sets paused first, so any later startIfAllowed refuses to start the worker. It then calls
     * run2 on each transfer of the task node, skipping them if the node cannot be read, and fires
     * a GENERAL event.
     */
    @Override
    public void pause() {
        paused = true;

        stopWorker();

        /* pause all transfers of the task */
        try {
            TransferItem3 transferItem = getTaskNode().getTransferState();

            if (transferItem != null) {
                for (Task3 task : transferItem.getTransfers()) {
                    task.run2();
                }
            }
        } catch (ContentException e) {
        }

        setAchievementUnlocked(false);

        fireEvent(Category.GENERAL, null);
    }

    /**
     * Clears paused before startIfAllowed, which would otherwise stop the worker again; each
     * transfer of the task node then gets the current time through setElapsed.
     */
    @Override
    public void resume() {
        paused = false;

        startIfAllowed();

        try {
            TransferItem3 transferItem = getTaskNode().getTransferState();

            if (transferItem != null) {
                long now = Clock.milliTime();
                for (Task3 task : transferItem.getTransfers()) {
                    task.setElapsed(now);
                }
            }
        } catch (ContentException e) {
        }

        fireEvent(Category.GENERAL, null);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /**
     * Registers a folder export from the local folder without waiting for it; any non-local
     * location throws a RuntimeException.
     */
    @Override
    public void updateFromLocalSource(Location location) throws UserException {
        if (location instanceof LocalPath)
            try {
                Transaction task = new FolderExportTransaction(getRecord(), new File(((LocalPath) location).getLocalName()));

                task.registerNonBlocking();
            } catch (ContentException e) {
                throw new UserException(e);
            }
        else
            throw new RuntimeException("unpdating local soulrce with non local location");
    }

    @Override
    public synchronized boolean isSyncEnabled() {
        return worker != null;
    }

    @Override
    public LocalPath getConfig() {
        Location local = getSourceLocation() instanceof LocalPath ? getSourceLocation() : getTargetLocation();
        return local instanceof LocalPath ? (LocalPath) local : null;
    }

    /**
     * A null config is not a LocalPath, so it throws RuntimeException too.
     */
    @Override
    public void setConfig(LocalPath config) throws UserException {
        updateFromLocalSource(config);
    }

    /**
     * Flushes the worker only when isSameOwner holds; that check runs before the lock is taken.
     */
    @Override
    public void commit() {
        if (isSameOwner()) {
            synchronized (this) {
                if (worker != null) {
                    worker.flush();
                }
            }
        }
    }

    @Override
    public boolean isAchievementUnlocked() {
        return achievementUnlocked;
    }

    @Override
    public void setAchievementUnlocked(boolean achievementUnlocked) {
        this.achievementUnlocked = achievementUnlocked;
    }

    /**
     * started, idle, error
     */
    @Override
    public String[] getGlobalStatus() {
        // Checks in order: a worker problem gives Error, hasFailed gives Processing with the
        // worker's state text, isReady gives Idle, and anything else gives Init; no worker also
        // gives Init, with the spinner on.
        String status, message;
        boolean spinner = false;

        if (worker != null) {
            if (worker.getProblem() != null) {
                status = Messages.getString("SyncStatusFacade.GlobalStatus.Error");
                message = "";
            } else if (worker.hasFailed()) {
                status = Messages.getString("SyncStatusFacade.GlobalStatus.Processing");
                message = worker.describeState();

                spinner = true;
            } else if (worker.isReady()) {
                status = Messages.getString("SyncStatusFacade.GlobalStatus.Idle");

                // The idle message is a completion text picked by worker isEnabled, or for MINUTE
                // frequency a soon label, else the formatted next run time; a ContentException
                // while reading the schedule gives "...".
                if (achievementUnlocked) {
                    if (worker.isEnabled()) {
                        message = Messages.getString("SyncStatusFacade.AchivementUnlocked.Backup");
                    } else {
                        message = Messages.getString("SyncStatusFacade.AchivementUnlocked.Sync");
                    }
                } else {
                    try {
                        if (getFrequency() == Interval.MINUTE) {
                            message = Messages.getString("SyncStatusFacade.GlobalStatus.Label.Soon");
                        } else {
                            message = Messages.getString("SyncStatusFacade.GlobalStatus.Label.UnderControll",
                                    Formatter.formatFullDateTime(getNextExecution().getTimeInMillis()));
                        }
                    } catch (ContentException ex) {
                        message = "...";
                    }
                }
            } else {
                status = Messages.getString("SyncStatusFacade.GlobalStatus.Init");
                message = "";
                spinner = true;
            }
        } else {
            status = Messages.getString("SyncStatusFacade.GlobalStatus.Init");
            message = "";
            spinner = true;
        }

        return new String[] { status, message, Boolean.toString(spinner) };
    }

    /**
     * Builds a removal transaction for the folder and this task's key and stops the worker at
     * once; TaskListener restarts it, if allowed, when the transaction reports an error.
     */
    @Override
    public Transaction createTransfer(SharedFolder folder) {
        RemoveItemTransaction task = new RemoveItemTransaction(folder, getKey());

        task.setListener(new TaskListener(this));
        stopWorker();

        return task;
    }

    @Override
    public Transaction createDefaultTransfer() {
        return createTransfer(getTaskNode().getFolder());
    }

    /**
     * Writes a progress update only when no code is stored or the stored one differs from status,
     * and waits for it; otherwise nothing happens.
     */
    @Override
    public void syncFromServer(ErrorCode status) throws ServiceException {
        SyncStatus lastStatus = getRecord().getHistory();

        if ((lastStatus.getS3Stats() == null) || !lastStatus.getS3Stats().equals(status)) {
            Transaction task = new ProgressOp(getRecord(), status, getRecord().getRecordId(), getLocalPath());
            task.registerNonBlocking();

            task.awaitCompletion();
        }
    }

    @Override
    public Location getSourceLocation() {
        return getRecord().buildPrimaryRef();
    }

    @Override
    public Location getTargetLocation() {
        return getRecord().buildSecondaryRef();
    }

    @Override
    public Location createLocation() {
        return new LanladexAccessRule(getTaskKey());
    }

    @Override
    public AbstractFileItem2 getParent() {
        return getNodeSpace();
    }

    @Override
    public Element2 getRawItem() {
        return getRecord();
    }
}
