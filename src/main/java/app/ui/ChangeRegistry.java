/*
 * Runs one sync task: a loop takes paths from a scan scheduler and has a TreeSyncer reconcile the
 * two storage providers under each path, with this object as the syncer's view. Decided actions
 * come back through execute, which counts no-op changes at once and hands real ones to the task
 * queue; fail and complete later settle those, either rescanning or recording errors. A single
 * StatusUpdate under statusLock gathers counts, sizes and a pending sequence across scans, and
 * finishIfIdle publishes it once nothing runs, waits or is pending.
 */
package app.ui;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

public class ChangeRegistry implements SyncTaskView, PathListener {

    /**
     * Built in the constructor over current and twin with this object as its view, so every
     * decided action returns here through execute.
     */
    private final Syncer syncer;
    private final Logger logger;
    @Nonnull
    private final String name;
    private final int id;
    /**
     * Optional receiver of status-start, idle-status and error callbacks; each use checks it for
     * null.
     */
    private SyncTaskListener2 listener;
    /**
     * Path of the scan in progress, or null between scans; statusOf, isBusy and finishIfIdle read
     * it.
     */
    private Path currentPath;
    /**
     * Guarded by synchronizing on the list itself in every method that touches it.
     */
    private final ArrayList<SyncListener> listeners;
    private final Object statusLock = new Object();
    /**
     * Accumulated result of the current run; resetStatus replaces it and getStatusCopy hands out
     * copies.
     */
    private StatusUpdate status;
    /**
     * True while the current status was started by a root scan; size accounting then adds an
     * action's total size instead of its size change, and finishIfIdle clears it.
     */
    private boolean fullScan;
    private final ScanScheduler scheduler;
    private final TaskQueue6 queue;
    /**
     * Set by run and cleared by cleanup; volatile so isAlive sees the change from other threads.
     */
    private volatile boolean alive;
    private final SyncContext owner;

    private final Decider decider;
    private EntryMatcher matcher;
    /**
     * Non-null only when the scheduler is a PendingScanScheduler, which then also serves as this
     * listener.
     */
    private final PollListener pollListener;

    public ChangeRegistry(SyncContext owner, String name, int id, StorageProvider current, StorageProvider twin, Decider decider,
                          SyncListener syncListener, TaskQueue6 queue, Logger logger, EntryMatcher matcher) {
        this.owner = owner;
        this.name = name;
        this.id = id;
        this.syncer = new TreeSyncer(current, twin, decider, logger, this);
        this.logger = logger;
        this.matcher = matcher;
        // With an owner, scans can also be fed by poll messages resolved against the owner's data
        // store; without one, only schedule calls add scans.
        if (owner != null) {
            this.scheduler = new PendingScanScheduler(owner.getDataStore());
            pollListener = (PollListener) scheduler;
        } else {
            this.scheduler = new ScanScheduler();
            pollListener = null;
        }
        this.decider = decider;
        this.queue = queue;
        this.listeners = new ArrayList<SyncListener>();
        this.fullScan = false;
        if (syncListener != null) {
            addListener(syncListener);
        }
        this.alive = false;
        // initStatus leaves a nonzero modified time, so the first beginPath starts a fresh status
        // and announces it.
        initStatus();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getId() {
        return id;
    }

    public final void setListener(SyncTaskListener2 listener) {
        this.listener = listener;
    }
    
    @Override
    public final Decider getDecider() {
        return decider;
    }

    /**
     * Loops until the scheduler or syncer throws InterruptedException; a BackupException only ends
     * the current path's scan, which is logged and reported before the next path is taken.
     */
    public final void run() throws InterruptedException {
        alive = true;
        // Perform sync
        while (true) {
            currentPath = scheduler.take();
            beginPath();
            logScanStart(currentPath);
            try {
                syncer.sync(currentPath, matcher);
            } catch (BackupException e1) {
                logger.error(e1.getMessage(), e1.getCause());
                if (listener != null) {
                    listener.onError(e1);
                }
            }
            logScanEnd(currentPath);
            // Clearing currentPath before finishIfIdle is what lets the idle check pass once
            // nothing else is pending.
            currentPath = null;
            finishIfIdle();
        }
    }

    /**
     * Kept-side actions are FILTERED; an action whose path is still in the task queue or equals
     * the owner's executor state is MODIFIED; anything else is OK.
     */
    private final FileStatus statusOf(SyncAction2 action) {
        if (action.isKeepSource() || action.isKeepTarget()) {
            return FileStatus.FILTERED;
        }

        Path p = action.getPath();

        if (queue.isQueued(p)) {
            return FileStatus.MODIFIED;
        }

        Path current = owner != null ? owner.getExecutorState() : null;
        if (current != null && current.equals(action.getPath())) {
            return FileStatus.MODIFIED;
        }

        current = this.currentPath;
        if (current != null && current.startsWith(p)) {
            return FileStatus.OK;
        }

        return FileStatus.OK;
    }

    @Override
    public final boolean isAlive() {
        return alive;
    }

    public final void scheduleScan(Path path, boolean urgent) {
        scheduler.schedule(path, urgent);
    }

    public final void pauseScanning() {
        scheduler.pause();
    }

    private void logScanStart(Path path) {
        if (path.isRoot()) {
            logger.info("##### Performing full scan #####");
        } else {
            logger.debug("#####  Performing partial scan at:" + path + " #####");
        }
    }

    private void logScanEnd(Path path) {
        if (path.isRoot()) {
            logger.info("##### Full scan finished #####");
        } else {
            logger.debug("##### Partial scan finished #####");
        }
    }

    @Override
    public final void onPathChanged(Path path) {
        scheduler.schedule(path, false);
    }

    /**
     * Listeners get onIdle once and are then dropped, so a later run has no listeners unless new
     * ones are added.
     */
    public final void cleanup() {
        alive = false;
        fullScan = false;
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (SyncListener listener : listeners) {
                    listener.onIdle();
                }
            }
            listeners.clear();
        }
    }

    public void addListener(SyncListener listener) {
        assert listener != null : "Why are you registring null as a listener?";
        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Called by the syncer for each decided action.
     */
    @Override
    public final void execute(SyncAction2 action) {
        boolean available = true;
        // A NOTHING action needs no work: with a kept side it only bumps the revision, otherwise
        // it counts as a change at once together with its size.
        if (action.getType().equals(ActionType.NOTHING)) {
            if (action.isKeepSource() || action.isKeepTarget()) {
                synchronized (statusLock) {
                    logger.info("Skipping: " + action.getPath() + " Who: " + action.getReason());
                    status.incrementRevision();
                }
            } else {
                synchronized (statusLock) {
                    logger.debug("Found change: " + action.getType() + " at " + action.getPath() + action.getReason());
                    status.incrementCount();
                    if (fullScan) {
                        status.addSize(action.getTotalSize());
                    } else {
                        status.addSize(action.getSizeChange());
                    }
                }
            }
        } else {
            // A real action counts as pending only if the queue accepts it; this sequence
            // increment is undone by fail or complete. A refused action is not reported to
            // listeners.
            if (queue.offer(action, this)) {
                synchronized (statusLock) {
                    logger.info("Found change: " + action.getType() + " at " + action.getPath());
                    logger.info("Change Reason:" + action.getReason());
                    status.incrementSequence();
                }
            } else {
                available = false;
            }
        }
        if (available) {
            FileStatus fs = statusOf(action);
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (SyncListener listener : listeners) {
                        listener.onConflict(action, fs);
                    }
                }
            }
        }
    }

    @Override
    public final void fail(SyncAction2 action, SyncException3 cause) {

        // Failures of these kinds are reported as errors instead of being rescanned
        boolean localRemedy;
        // The listed kinds cannot be cured by rescanning, so they are recorded as failures and
        // reported; any other kind leads to an urgent rescan.
        switch (cause.getKind()) {
            case FILESPACE:
            case FILETOLARGEFORWUALA:
            case FOLDERISNOTEMPTY:
            case GENERICFILESUPPORTREQUIRED:
            case GENERICDB:
            case FILEWRITEDENIED:
            case FILEREADDENIED:
            case FILENOTNORMALIZED:
                localRemedy = false;
                break;
            default:
                localRemedy = true;
                break;
        }
        if (localRemedy) {
            synchronized (statusLock) {
                status.decrementSequence();
                status.addEntry(action.describeFailure());
                status.addEntry(cause.getMessage());
            }
            FileStatus fs = statusOf(action);
            // The path is rescanned right after, so listeners see at least MODIFIED rather than
            // OK.
            fs = fs.equals(FileStatus.OK) ? FileStatus.MODIFIED : fs;
            synchronized (listeners) {
                if (!listeners.isEmpty()) {
                    for (SyncListener listener : listeners) {
                        listener.onCreated(action, fs);
                    }
                }
            }
            // A failed creation rescans the parent, e.g. a failed creation of a/b rescans a, so
            // the entry is decided again from its container.
            if (action.getType().equals(ActionType.CREATION)) {
                scheduleScan(action.getPath().getParentOrSelf(), true);
            } else {
                scheduleScan(action.getPath(), true);
            }
        } else {
            synchronized (statusLock) {
                status.decrementSequence();
                status.recordFailure();
                status.addEntry(action.describeFailure());
                status.addEntry(cause.getMessage());
            }
            logger.error(cause.getMessage(), cause.getCause() == null ? cause : cause.getCause());
            if (listener != null) {
                listener.onError(BackupException.fromSyncException(cause));
            }
        }
        // Each failure may have settled the last pending action, so idleness is checked again.
        finishIfIdle();
    }

    @Override
    public final void complete(SyncAction2 action) {
        synchronized (statusLock) {
            status.decrementSequence();
            // A two-way conflict counts as two changes, every other action as one.
            if (action.getType().equals(ActionType.CONFLICT2WAY)) {
                status.addCount(2);
            } else {
                status.incrementCount();
            }
            if (fullScan) {
                status.addSize(action.getTotalSize());
            } else {
                status.addSize(action.getSizeChange());
            }
        }
        FileStatus fs = statusOf(action);
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (SyncListener listener : listeners) {
                    listener.onDeleted(action, fs);
                }
            }
        }
        finishIfIdle();
    }
    

    public StatusUpdate getStatusCopy() {
        synchronized (statusLock) {
            return status.copy();
        }
    }

    /**
     * Starts a new IN_PROGRESS status carrying over the pending sequence curr; reset picks a fresh
     * creation time, otherwise the previous one is kept so a root scan mid-run keeps the run's
     * start time.
     */
    private void resetStatus(boolean partial, int curr, boolean reset) {
        synchronized (statusLock) {
            long createdTime = status.getCreationTime();
            status = new StatusUpdate(JobStatus.IN_PROGRESS, partial);
            status.setSequence(curr);
            if (reset) {
                status.setCreationTime(System.currentTimeMillis());
            } else {
                status.setCreationTime(createdTime);
            }
        }
    }

    /**
     * Busy while a scan is queued, one is running or a queued action is unsettled; a paused
     * scheduler counts as empty here.
     */
    public boolean isBusy() {
        return !scheduler.isEmpty() || currentPath != null || status.getSequence() != 0;
    }

    /**
     * Synchronized on this like beginPath, so a scan start and the idle check do not interleave.
     * Setting the modified time marks the status finished, so the next beginPath starts a new one;
     * e.g. when the last complete drops the sequence from 1 to 0 after the scan ended, the
     * listener receives the snapshot.
     */
    private synchronized void finishIfIdle() {
        boolean done = false;
        Path path = this.currentPath;
        if (status.getSequence() == 0 && path == null && scheduler.isEmpty()) {
            done = true;
        }
        if (done) {
            status.setModifiedTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onStatus(getStatusCopy());
            }
            fullScan = false;
        }
    }

    private synchronized void beginPath() {
        Path path = this.currentPath;
        // A finished status starts a new one; otherwise only a root scan resets it
        if (status.getModifiedTime() != 0) {
            // After an idle status, taking the root gives fullScan true, a non-partial status with
            // sequence 0 and onFullScan(true); taking a/b gives a partial one and
            // onFullScan(false).
            fullScan = path.equals(Path.ROOT_PATH);
            resetStatus(!fullScan, 0, true);
            if (listener != null) {
                listener.onFullScan(fullScan);
            }
        } else {
            // Mid-run, a root scan restarts the counts but keeps the pending sequence and creation
            // time; a partial scan keeps adding to the current status.
            int sequence = status.getSequence();
            if (path.equals(Path.ROOT_PATH)) {
                fullScan = true;
                resetStatus(!fullScan, sequence, false);
            } else {
                fullScan = false;
            }
        }
    }

    public PollListener getPollListener() {
        return pollListener;
    }

    /**
     * The nonzero modified time makes the first scan begin a new status.
     */
    private void initStatus() {
        status = new StatusUpdate(JobStatus.IN_PROGRESS, false);
        long now = System.currentTimeMillis();
        status.setCreationTime(now);
        status.setModifiedTime(now);
    }

    @Override
    public String toString() {
        return "SyncTask " + name;
    }

}
