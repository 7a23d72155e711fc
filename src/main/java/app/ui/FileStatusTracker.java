/*
 * Tracks an overlay status for each path within each monitored backup info and tells listeners
 * when it changes. QueuedStatusListener puts sync callbacks on eventQueue, which is handed to the
 * EventDispatcher started in the constructor. setStatus routes each status to markSafe, markDirty
 * or markInProgress. These update four per-info stores: dirty, safe and filtered path trees and a
 * set of in-progress paths. computeStatus reads those stores in a fixed priority order, and the
 * mark methods compare old and new status to decide which ancestor folders to notify. Store access
 * is synchronized on the tracker, while monitoredInfos is a synchronized set of its own.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileStatusTracker implements StatusProvider {
    private static final Logger log = LoggerFactory.getLogger(FileStatusTracker.class);
    /**
     * Global listeners. A copy-on-write set lets the notification loops iterate while listeners
     * are added or removed.
     */
    private final Set<StatusListener> listeners = new CopyOnWriteArraySet<StatusListener>();
    private final EventDispatcher dispatcher;
    private final StatusWatcher statusWatcher;

    /**
     * QueuedStatusListener offers one event per sync callback. reset and dispose clear the queue,
     * so pending events are dropped, not processed.
     */
    final LinkedBlockingQueue<StatusEvent> eventQueue;

    /**
     * Per info, the paths marked MODIFIED. clearDirty removes an info's tree once it becomes
     * empty, so a missing entry means nothing is dirty.
     */
    final Map<BackupInfo, PathTree> dirtyInfos = new HashMap<BackupInfo, PathTree>();
    /**
     * Per info, paths marked through markSafe, kept only for infos that are not same-owner. For
     * those infos computeStatus reports OK only from this tree. Same-owner infos have their entry
     * removed instead.
     */
    final Map<BackupInfo, PathTree> safeInfos = new HashMap<BackupInfo, PathTree>();

    // to remember filtered files
    final Map<BackupInfo, FilteredPathTree> filteredInfos = new HashMap<BackupInfo, FilteredPathTree>();

    /**
     * Paths currently in progress, per info. Only the exact path is removed again by
     * clearInProgress, and an emptied set stays in the map.
     */
    private final Map<BackupInfo, Set<Path>> inProgressPaths = new HashMap<BackupInfo, Set<Path>>();
    /**
     * Listeners registered for a single info. Notification calls these first, then any global
     * listeners not already in this info's collection, so a listener registered both ways gets one
     * call.
     */
    private final MultiValueMap<BackupInfo, StatusListener> listenersByInfo = new MultiValueMap<BackupInfo, StatusListener>();

    /**
     * Only infos in this set get a status other than NONE, and markDirty ignores all others.
     * register adds infos and QueuedStatusListener.onIdle removes them. findPendingStatuses holds
     * the set's lock while iterating, as a synchronized set requires.
     */
    final Set<BackupInfo> monitoredInfos = Collections.synchronizedSet(new HashSet<BackupInfo>());

    private final Random rand = new Random();

    /**
     * The queue is created before the dispatcher that receives it. The watcher is always created
     * but is started only for a non-null config that reports it is running.
     */
    public FileStatusTracker(BackupConfig config) {
        this.eventQueue = new LinkedBlockingQueue<StatusEvent>();

        this.statusWatcher = new StatusWatcher(this);
        if (config != null && config.isRunning()) {
            statusWatcher.start();
        }
        this.dispatcher = new EventDispatcher(eventQueue);
        this.dispatcher.start();
    }

    public void addListener(StatusListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes the listener from all info specific listener sets. A listener added with
     * {@link #addListener(StatusListener)} stays registered.
     *
     * @see #removeGlobalListener(StatusListener)
     */
    public void removeListener(StatusListener listener) {
        // Uses an explicit iterator so that an info whose collection becomes empty through this
        // removal can be dropped from the map during the same walk.
        Iterator<Entry<BackupInfo, Collection<StatusListener>>> i = listenersByInfo.iterator();
        while (i.hasNext()) {
            Entry<BackupInfo, Collection<StatusListener>> entry = i.next();
            Collection<StatusListener> listeners = entry.getValue();

            if (listeners.remove(listener)) {
                log.debug("Removed listener: " + listener.getClass().toString());
            }
            if (listeners.isEmpty()) {
                i.remove();
            }
        }
    }

    /**
     * Removes global listeners only, but will not remove listener added with {@link #addListenerFor(StatusListener, BackupInfo)}.
     *
     * @see #removeListener(StatusListener)
     */
    public void removeGlobalListener(StatusListener listener) {
        if (listeners.remove(listener)) {
            log.debug("Removed listener: " + listener.getClass().toString());
        }
    }

    /**
     * add listener to info
     */
    public void addListenerFor(StatusListener listener, BackupInfo info) {
        if (listenersByInfo.put(info, listener)) {
            log.debug("Added listener : " + listener.getClass().toString());
        }
    }

    /**
     * retrieve status for a file given by filepath 
     */
    public synchronized FileStatus getStatus(String filepath) {
        // Starts from NONE and keeps the higher-priority status of each matching info through
        // FileStatus.higherPriority. If no monitored info contains the path, the result is NONE.
        // Passing true makes computeStatus skip the disk existence check.
        FileStatus status = FileStatus.NONE;
        ArrayList<PendingBackupStatus> stats = findPendingStatuses(filepath);
        for (PendingBackupStatus pendingBackupStatus : stats) {
            try {
                status = FileStatus.higherPriority(status, computeStatus(pendingBackupStatus.getPath(),
                        pendingBackupStatus.getBackupInfo(), true));
            } catch (ContentException e) {
                log.error("could not get status for: " + filepath, e);
            }
        }

        return status;
    }
    
    private ArrayList<PendingBackupStatus> findPendingStatuses(String filepath) {
        // Collects one PendingBackupStatus per monitored, unpaused info whose local root is a
        // prefix of filepath, carrying the rest of the path as a relative Path.
        ArrayList<PendingBackupStatus> statuses = new ArrayList<>();

        synchronized (monitoredInfos) {
            for (BackupInfo info : monitoredInfos) {
                try {
                    String root;
                    // The root is the source location if it is local, otherwise the target
                    // location. Infos with neither location local are skipped.
                    if (info.getSourceLocation() instanceof LocalPath) {
                        root = ((LocalPath) info.getSourceLocation()).getPath();
                    } else if (info.getTargetLocation() instanceof LocalPath) {
                        root = ((LocalPath) info.getTargetLocation()).getPath();
                    } else {
                        continue;
                    }

                    // Both strings get a trailing separator so the prefix test matches whole
                    // segments only. Example: root "/r" becomes "/r/", and filepath "/rx/a"
                    // becomes "/rx/a/", which does not start with "/r/". The parameter is
                    // reassigned, so the appended separator stays for later infos.
                    if (!root.endsWith(File.separator)) {
                        root = root + File.separator;
                    }
                    if (!filepath.endsWith(File.separator)) {
                        filepath = filepath + File.separator;
                    }
                    if (!info.isPaused() && filepath.startsWith(root.trim())) {
                        Path fileRelativePath;
                        // A filepath equal to the root, compared ignoring case, maps to the empty
                        // Path, which is the info's root itself.
                        if (root.equalsIgnoreCase(filepath)) {
                            fileRelativePath = new Path();
                        } else {
                            // Cuts off the root, which already ends with a separator. Example: root
                            // "/r/" (length 3), filepath "/r/x/y/" gives "x/y/" from index 3.
                            String pathStr = filepath.substring(root.trim().length());
                            fileRelativePath = new Path(pathStr);
                        }
                        PendingBackupStatus status = new PendingBackupStatus(this, info, fileRelativePath);
                        statuses.add(status);
                    }

                } catch (ContentException e2) {
                    log.warn("could not get backup info for: " + filepath, e2);
                } catch (InvalidFileNameException e) {
                    log.warn("could not get realtive path for: " + filepath, e);
                }
            }
        }
        return statuses;
    }

    /**
     * Takes a path relative to the info. Unlike the String overload, it lets computeStatus check
     * the file on disk.
     */
    public synchronized FileStatus getStatus(Path filepath, BackupInfo backupInfo) {
        return computeStatus(filepath, backupInfo, false);
    }

    /**
     * @param doNotCheckDiskForOK set to true to avoid check the disk for status OK (assumes that call is from
     *                            {@link #getStatus(java.lang.String)}
     */
    private synchronized FileStatus computeStatus(Path filepath, BackupInfo backupInfo, boolean doNotCheckDiskForOK) {
        // The checks run in priority order, and the first match wins. Not running, overlays
        // disabled or an unmonitored info gives NONE, then a paused info gives NONE. Next come
        // FILTERED, UNKNOWN for an info with a problem, IN_PROGRESS, then MODIFIED. Last, OK, NONE
        // or UNKNOWN comes from the safe tree or the disk.
        if (!AppManager.getInstance().isRunning() || !OverlayIconRegistry.isEnabled() || !isMonitored(backupInfo)) {
            return FileStatus.NONE;
        }

        if (backupInfo.isPaused()) { // disabled infos have no status
            return FileStatus.NONE;
        }

        // findFilteredNode also returns non-null when any ancestor folder is marked, so files
        // inside a filtered folder report FILTERED.
        if (filteredInfos.get(backupInfo) != null && null != filteredInfos.get(backupInfo).findFilteredNode(filepath.joinWith('/'))) {
            return FileStatus.FILTERED;
        }

        // A problem on the info hides all per-path state, including dirty and in-progress marks,
        // behind UNKNOWN.
        if (backupInfo.getProblem() != null) {
            return FileStatus.UNKNOWN;
        }

        // Each in-progress path is tested against the queried path with startsWithStrictly, and
        // the first match gives IN_PROGRESS.
        Set<Path> paths = inProgressPaths.get(backupInfo);
        if (paths != null && paths.size() > 0) {
            for (Path path : paths) {
                if (path.startsWithStrictly(filepath)) {
                    return FileStatus.IN_PROGRESS;
                }
            }
        }

        final PathTree dirtyPaths = dirtyInfos.get(backupInfo);
        if (dirtyPaths != null && ("".equals(filepath) || dirtyPaths.exists(filepath))) {
            return FileStatus.MODIFIED;
        }

        // For infos that are not same-owner, OK comes only from an entry in the safe tree, and
        // anything else is NONE. The disk is not consulted for them.
        if (!backupInfo.isSameOwner()) {
            PathTree safePath = safeInfos.get(backupInfo);
            if (safePath != null && safePath.exists(filepath)) {
                return FileStatus.OK;
            } else {
                return FileStatus.NONE;
            }
        }

        // Only same-owner infos reach this point, and their OK is derived here rather than
        // recorded, so any safe tree left for them is discarded.
        safeInfos.remove(backupInfo);
        // Only the Path overload checks the disk. A file missing under the local root gives
        // UNKNOWN, as does an info with no local location.
        if (!doNotCheckDiskForOK) {
            // report UNKNOWN if the file does not exist on disk
            Location loc = backupInfo.getSourceLocation();
            if (!(loc instanceof LocalPath)) {
                loc = backupInfo.getTargetLocation();
                if (!(loc instanceof LocalPath)) {
                    return FileStatus.UNKNOWN;
                }
            }

            // The relative path is joined with the platform separator and resolved against the
            // local root.
            File file = new File(((LocalPath) loc).getPath(), filepath.joinWith(File.separatorChar));
            boolean exists = file.exists();

            if (!exists) {
                return FileStatus.UNKNOWN;
            }
        }

        return FileStatus.OK;
    }

    /**
     * Marks a path as dirty and registers it in dirtyInfos
     */
    private synchronized void markDirty(Path path, BackupInfo backupInfo, boolean notify) {

        if (log.isDebugEnabled()) {
            String basePath;
            try {
                basePath = backupInfo.getSourceLocation().toString();
                if (isDebugLogging()) {
                    log.debug("markDirty (notify==" + notify + "): " + basePath + "/" + path);
                }
            } catch (ContentException e) {
                // only needed for the log message
            }
        }

        // Unmonitored infos are ignored, so no dirty tree is ever created for them.
        if (!isMonitored(backupInfo)) {
            return;
        }

        FileStatus oldStatus;
        try {
            // The current status is taken first, so an already MODIFIED path causes no store
            // change and no notification. A failure counts as UNKNOWN, which lets the marking go
            // ahead.
            oldStatus = computeStatus(path, backupInfo, false);
        } catch (ContentException e) {
            oldStatus = FileStatus.UNKNOWN;
        }

        if (oldStatus != FileStatus.MODIFIED) {
            // Entering MODIFIED removes the path from the in-progress set and from the safe and
            // filtered trees.
            clearInProgress(path, backupInfo);
            clearSafe(path, backupInfo);
            clearFiltered(path, backupInfo);

            if (notify) {
                // Ancestors are notified before the path is added to the dirty tree below, so the
                // statuses notifyAncestors computes do not yet include this path.
                notifyAncestors(path, backupInfo, FileStatus.MODIFIED);
            }

            PathTree p = dirtyInfos.get(backupInfo);
            // The dirty tree is created lazily, using the info's local path as its base. If that
            // path cannot be read, the mark is dropped and is logged only when the content was not
            // deleted.
            if (null == p) {
                try {
                    String basePath = backupInfo.getLocalPath();
                    p = new PathTree(basePath);
                    dirtyInfos.put(backupInfo, p);
                } catch (ContentException e) {
                    if (!e.isDeleted()) {
                        String message = "could not mark file dirty: " + path + ". For IBackupInfo: " + backupInfo;
                        log.warn(message, e);
                    }
                    return;
                }
            }
            p.createPath(path);

        } else {
            if (log.isDebugEnabled()) {
                String msg;
                try {
                    msg = backupInfo.getSourceLocation().toString();
                    if (isDebugLogging()) {
                        log.debug("Ignored markDirty for " + msg + "/" + path + " because file status didn't change");
                    }
                } catch (ContentException e) {
                    // only needed for the log message
                }
            }
        }
    }

    public boolean isMonitored(BackupInfo backupInfo) {
        return monitoredInfos.contains(backupInfo);
    }

    private void notifyAncestors(Path path, BackupInfo backupInfo, FileStatus status) {
        try {
            // A null path stands for the info's root. The path itself is notified unconditionally,
            // then each ancestor up to the root is recomputed and possibly notified.
            if (path == null) {
                path = new Path();
            }
            notifyListeners(path, backupInfo);
            if (path.isRoot()) {
                return;
            }

            do {
                path = path.parent();
                // An ancestor is notified only if its status differs from the one being set. An OK
                // change is not passed to a MODIFIED ancestor unless that ancestor is itself in
                // the dirty tree, nor to a NONE ancestor of an info that is not same-owner.
                // Example: marking a file OK under a folder that is MODIFIED because of other
                // dirty files notifies nothing for that folder.
                FileStatus parentStatus = computeStatus(path, backupInfo, false);

                // notifyListeners for parent folders in cases where
                // - Parent folder's status changed (generally to "modified")
                // - Parent folder was already dirty, but isn't anymore --they should no longer appear dirty in the UI
                // - new sub-folder that isn't synced yet (shows up as a NONE status)
                if (status != parentStatus && 
                        (status != FileStatus.OK 
                                || parentStatus != FileStatus.MODIFIED
                                || isDirtyFor(path, backupInfo)
                        )
                        && (parentStatus != FileStatus.NONE || status != FileStatus.OK || backupInfo.isSameOwner())) {
                    notifyListeners(path, backupInfo);
                }

                if (path.isRoot()) {
                    return;
                }
            } while (true);
        } catch (ContentException e) {
            // Failures flagged as deleted content end the climb silently. Any other failure is
            // logged and also ends it.
            if (!e.isDeleted()) {
                log.warn("Could not notify listeners.", e);
            }
        }
    }

    private void notifyListeners(Path path, BackupInfo backupInfo) {
        if (log.isDebugEnabled()) {
            String msg;
            try {
                msg = backupInfo.getSourceLocation().toString();
                if (isDebugLogging()) {
                    log.debug("notify listeners: " + msg + "/" + path);
                }
            } catch (ContentException e) {
                // only needed for the log message
            }

        }

        Collection<StatusListener> listenersSpecificToThisInfo = null;
        Collection<StatusListener> listenersGlobalThisInfo = null;

        // listeners linked to this backupInfo only
        listenersSpecificToThisInfo = listenersByInfo.get(backupInfo);
        // Info-specific listeners go first. The global loop then skips any listener already in
        // that collection, so each listener is called once per path.
        if (listenersSpecificToThisInfo != null) {
            for (StatusListener listener : listenersSpecificToThisInfo) {
                listener.onFileChanged(path, backupInfo);
            }
        }

        // global listeners, but only those listeners which we did not notify
        // yet:
        listenersGlobalThisInfo = listeners;
        if (listenersGlobalThisInfo != null) {
            for (StatusListener listener : listenersGlobalThisInfo) {
                if (listenersSpecificToThisInfo == null
                        || !listenersSpecificToThisInfo.contains(listener)) {
                    listener.onFileChanged(path, backupInfo);
                }
            }
        }

    }

    private boolean isDirtyFor(Path path, BackupInfo backupInfo) {
        PathTree pathTree = dirtyInfos.get(backupInfo);
        if (pathTree == null) {
            return false;
        }
        return pathTree.hasValue(path);
    }

    /**
     * marks file status as safe for backupInfo 
     */
    private synchronized void markSafe(Path path, BackupInfo backupInfo, FileStatus desiredStatus) {
        if (log.isDebugEnabled()) {
            try {
                String msg = backupInfo.getSourceLocation().toString();
                if (isDebugLogging()) {
                    log.debug("markSafe: " + msg + "/" + path);
                }
            } catch (ContentException e1) {
                // only needed for the log message
            }
        }
        // A null path clears every dirty, in-progress and filtered entry of the info and sends one
        // whole-info update instead of per-path notifications. notifyUpdate drops safe entries for
        // same-owner infos only.
        if (path == null) {
            dirtyInfos.remove(backupInfo);
            inProgressPaths.remove(backupInfo);
            filteredInfos.remove(backupInfo);
            notifyUpdate(backupInfo);
            return;
        }

        FileStatus oldStatus;
        try {
            // The old status is taken before any store changes, so the comparison below sees the
            // state being replaced.
            oldStatus = computeStatus(path, backupInfo, false);
        } catch (ContentException e) {
            oldStatus = FileStatus.UNKNOWN;
        }

        // Each path returned by getChangedPaths is combined with this path through new Path(path,
        // p), and its ancestors are notified before the dirty tree is cleared.
        if (hasChanges(path, backupInfo)) {
            // notify the ancestors of every dirty path below this one
            for (Path p : getChangedPaths(path, backupInfo)) {
                Path fp = new Path(path, p);
                notifyAncestors(fp, backupInfo, desiredStatus);
            }
        }

        // Store changes and this path's own notification happen only when the status actually
        // changes. The dirty and in-progress clearing at the end runs in every case.
        if (oldStatus != desiredStatus) {
            notifyAncestors(path, backupInfo, desiredStatus);
            // Only infos that are not same-owner record the path in the safe tree. That tree is a
            // FilteredPathTree, so its exists requires a marked node.
            if (!backupInfo.isSameOwner()) {
                PathTree safeTree = safeInfos.get(backupInfo);
                if (null == safeTree) {
                    try {
                        String basePath = backupInfo.getLocalPath();
                        safeTree = new FilteredPathTree(basePath);
                        safeInfos.put(backupInfo, safeTree);
                    } catch (ContentException e) {
                        String message = "could not mark safe: " + path + ". For IBackupInfo: " + backupInfo;
                        log.warn(message, e);
                        // Returning here also skips clearDirty and clearInProgress, so the path
                        // keeps its earlier dirty or in-progress entry.
                        return;
                    }
                }
                safeTree.createPath(path);
            } else {
                safeInfos.remove(backupInfo);
            }

            // FILTERED marks the path in the filtered tree, which computeStatus checks before
            // everything except monitoring and pause. Any other status clears the path from that
            // tree.
            if (desiredStatus.equals(FileStatus.FILTERED)) {
                if (filteredInfos.get(backupInfo) == null) {
                    try {
                        String basePath = backupInfo.getLocalPath();
                        FilteredPathTree fTree = new FilteredPathTree(basePath);
                        filteredInfos.put(backupInfo, fTree);
                    } catch (ContentException e) {
                        String message = "could not mark safe: " + path + ". For IBackupInfo: " + backupInfo;
                        log.warn(message, e);
                        return;
                    }
                }
                filteredInfos.get(backupInfo).createPath(path);
            } else {
                clearFiltered(path, backupInfo);
            }
        }
        // Runs last, so computeStatus and the changed-path walk above still saw the dirty entries.
        clearDirty(path, backupInfo);
        clearInProgress(path, backupInfo);
    }

    private List<Path> getChangedPaths(Path path, BackupInfo backupInfo) {
        PathTree pathTree = dirtyInfos.get(backupInfo);
        if (pathTree != null) {
            return pathTree.listPaths(path);
        } else {
            return new ArrayList<Path>(0);
        }
    }

    /**
     * Checks if path has any changes.
     *
     * @param backupInfo
     *            the BackupInfo
     */
    private boolean hasChanges(Path path, BackupInfo backupInfo) {
        return countChanges(path, backupInfo) > 0;
    }

    /**
     * Counts the changes for the given path.
     *
     * @param backupInfo
     *            the BackupInfo
     */
    private int countChanges(Path path, BackupInfo backupInfo) {
        // Counts through getChildCount on the info's dirty tree. An info without a dirty tree
        // counts as zero.
        PathTree pathTree = dirtyInfos.get(backupInfo);
        if (pathTree != null) {
            return pathTree.getChildCount(path);
        } else {
            return 0;
        }
    }

    private void clearInProgress(Path path, BackupInfo backupInfo) {
        Set<Path> paths = inProgressPaths.get(backupInfo);
        if (paths != null) {
            paths.remove(path);
        }
    }

    /**
     * Removes path from the dirty path tree and drops the tree from
     * {@link #dirtyInfos} once it is empty.
     *
     * @param path
     *            the path to clear
     * @param backupInfo
     *            the BackupInfo
     */
    private void clearDirty(Path path, BackupInfo backupInfo) {
        PathTree dirtyPaths = dirtyInfos.get(backupInfo);
        if (dirtyPaths != null) {
            dirtyPaths.remove(path, true);
            // Keeping only non-empty trees lets computeStatus treat a missing entry as nothing
            // dirty.
            if (dirtyPaths.isEmpty()) {
                dirtyInfos.remove(backupInfo);
            }
        }
    }

    /**
     * Removes safe directories from {@link #safeInfos}.
     *
     * For a paired info the whole safe tree is dropped. Otherwise this clears the safe path from the tree.
     *
     * @param path
     *            the file path to be cleared
     * @param backupInfo
     *            the backupInfo that should be cleared
     */
    private void clearSafe(Path path, BackupInfo backupInfo) {
        if (backupInfo.isSameOwner()) {
            safeInfos.remove(backupInfo);
        } else {
            PathTree safePath = safeInfos.get(backupInfo);
            if (safePath != null) {
                safePath.remove(path, true);
                if (safePath.isEmpty()) {
                    safeInfos.remove(backupInfo);
                }
            }
        }
    }

    private void clearFiltered(Path path, BackupInfo backupInfo) {
        FilteredPathTree filteredPath = filteredInfos.get(backupInfo);
        // A soft removal on a FilteredPathTree unmarks the path and its ancestors and deletes
        // nodes left without children. A tree that ends up empty is dropped.
        if (filteredPath != null) {
            filteredPath.remove(path, true);
            if (filteredPath.isEmpty()) {
                filteredInfos.remove(backupInfo);
            }
        }
    }

    /**
     * Mark path as being in progress in {@link #inProgressPaths}. Removes path
     * from {@link #dirtyInfos}.
     */
    private synchronized void markInProgress(Path path, BackupInfo backupInfo) {

        if (log.isDebugEnabled()) {
            String msg;
            try {
                msg = backupInfo.getSourceLocation().toString();
                log.debug("markInProgress: " + msg + "/" + path);
            } catch (ContentException e) {
                // only needed for the log message
            }
        }

        FileStatus oldStatus;
        try {
            // This method does not check isMonitored. For an unmonitored info, computeStatus
            // returns NONE, so the path is still recorded.
            oldStatus = computeStatus(path, backupInfo, false);
        } catch (ContentException e) {
            oldStatus = FileStatus.UNKNOWN;
        }

        // Entering IN_PROGRESS removes the path from the dirty, safe and filtered stores, as
        // markDirty does for MODIFIED.
        if (oldStatus != FileStatus.IN_PROGRESS) {
            clearDirty(path, backupInfo);
            clearSafe(path, backupInfo);
            clearFiltered(path, backupInfo);

            Set<Path> inProgress = inProgressPaths.get(backupInfo);
            if (inProgress == null) {
                inProgress = new HashSet<Path>(1);
                inProgressPaths.put(backupInfo, inProgress);
            }
            inProgress.add(path);
            // Ancestors are notified after the path is added, so the statuses they compute already
            // include the new in-progress entry.
            notifyAncestors(path, backupInfo, FileStatus.IN_PROGRESS);
        }
    }

    /**
     * Remove all dirty path trees and update all listeners.
     */
    public void reset() {

        // The queue is cleared outside the tracker's lock, so events offered after this call
        // remain queued. filteredInfos is not cleared, so FILTERED marks survive a reset.
        this.eventQueue.clear();
        synchronized (this) {
            this.dirtyInfos.clear();
            this.inProgressPaths.clear();
            this.safeInfos.clear();
        }

        // Listeners are refreshed after the lock has been released.
        notifyAllListeners();
    }

    private void notifyAllListeners() {
        log.debug("notify listeners: update all");
        // Gathering listeners into a HashSet gives each distinct listener one onRefresh call,
        // whether it is registered per info, globally or both.
        Collection<StatusListener> allListeners = new HashSet<StatusListener>();

        for (Entry<BackupInfo, Collection<StatusListener>> entry : listenersByInfo) {
            allListeners.addAll(entry.getValue());
        }
        for (StatusListener listener : listeners) {
            allListeners.add(listener);
        }

        for (StatusListener listener : allListeners) {
            listener.onRefresh();
        }
    }

    public void dispose() {
        // Pending events are dropped and the dispatcher is interrupted before listeners hear about
        // the shutdown.
        this.eventQueue.clear();
        this.dispatcher.interrupt();
        log.debug("notify listeners about Shutdown");
        Collection<StatusListener> allListeners = new HashSet<StatusListener>();
        for (Entry<BackupInfo, Collection<StatusListener>> entry : listenersByInfo) {
            allListeners.addAll(entry.getValue());
        }
        for (StatusListener listener : listeners) {
            allListeners.add(listener);
        }
        for (StatusListener listener : allListeners) {
            if (listener.shouldRefreshOnDispose()) {
                listener.onRefresh();
            }
        }
    }

    public void notifyUpdate(BackupInfo backupInfo) {
        // For same-owner infos the safe tree is dropped under the lock, because computeStatus
        // derives their OK from the disk instead.
        if (backupInfo.isSameOwner()) {
            synchronized (this) {
                safeInfos.remove(backupInfo);
            }
        }

        if (log.isDebugEnabled()) {
            try {
                String msg = backupInfo.getSourceLocation().toString();
                log.debug("notify listeners: update " + msg);
            } catch (ContentException e) {
                // only needed for the log message
            }
        }

        // Applies the same once-per-listener rule as notifyListeners, but sends onFileUpdated for
        // the whole info.
        Collection<StatusListener> infoListeners = listenersByInfo
                .get(backupInfo);
        if (infoListeners != null) {
            for (StatusListener listener : infoListeners) {
                listener.onFileUpdated(backupInfo);
            }
        }

        Collection<StatusListener> listenersCopy = listeners;
        if (listenersCopy != null) {
            for (StatusListener listener : listenersCopy) {
                if (infoListeners == null || !infoListeners.contains(listener)) {
                    listener.onFileUpdated(backupInfo);
                }
            }
        }
    }

    private boolean isDebugLogging() {
        return false;
    }

    /**
     * wrapper to mark status for a path, with BackupInfo backupInfo
     */
    public void setStatus(Path path, BackupInfo backupInfo, FileStatus desiredStatus) {
        // This method is not synchronized itself; each mark method takes the tracker's lock. OK,
        // FILTERED and NONE all go through markSafe, and MODIFIED always notifies ancestors. Other
        // values, such as UNKNOWN, change nothing.
        switch (desiredStatus) {
            case OK:
                markSafe(path, backupInfo, desiredStatus);
                break;
            case MODIFIED:
                markDirty(path, backupInfo, true);
                break;
            case FILTERED:
                markSafe(path, backupInfo, desiredStatus);
                break;
            case IN_PROGRESS:
                markInProgress(path, backupInfo);
                break;
            case NONE:
                markSafe(path, backupInfo, desiredStatus);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTasksAdded(List<BackupInfo> backupInfos) {
    }

    @Override
    public void onTasksRemoved(List<BackupInfo> backupInfos) {
    }

    @Override
    public void setActive(boolean isWatchEnabled) {
        // Any call, whether it enables or disables watching, triggers a full refresh, and the flag
        // is not stored.
        notifyAllListeners();
    }

    public void register(ChangeRegistry changeRegistry, BackupInfo backupInfo) {
        // The info becomes monitored only here. QueuedStatusListener.onIdle removes it again,
        // after which computeStatus returns NONE for it.
        QueuedStatusListener statusListener = new QueuedStatusListener(this, backupInfo);
        changeRegistry.addListener(statusListener);
        monitoredInfos.add(backupInfo);
    }
}
