/*
 * Walks the same path in a source and a target store, asks the decider for an action per node and
 * passes each action to the task view. sync resolves the start path on both sides through the
 * matcher, syncNode handles that node, and syncChildren recurses through child maps built from
 * each side's listing. Non-deletion actions go out before a node's children are visited and
 * deletions after, and interruption is checked before each decision and action. Transient I/O
 * errors are retried every 500 ms; other file errors become BackupException.
 */
package app.ui;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;

public class TreeSyncer implements Syncer {

    private final StorageProvider source, target;

    private final SyncTaskView taskView;

    private final Logger logger;

    private final Decider decider;

    public TreeSyncer(StorageProvider source, StorageProvider target, Decider decider, Logger logger, @Nonnull SyncTaskView view) {
        this.source = source;
        this.target = target;
        this.decider = decider;
        this.logger = logger;
        this.taskView = view;
    }

    @Override
    public void sync(Path path, EntryMatcher matcher) throws InterruptedException, BackupException {
        // If either side, or one of its ancestors, is rejected by the matcher, nothing under the
        // path is synced.
        SyncItem switem = resolveMatching(source, path, matcher);
        SyncItem twitem = resolveMatching(target, path, matcher);
        if (switem == null || twitem == null) {
            assert !path.isRoot();
            return;
        }
        syncNode(switem, twitem, path, matcher);
    }

    private void syncNode(SyncItem sitem, SyncItem titem, Path path, EntryMatcher matcher) throws InterruptedException, BackupException {
        SyncAction2 action = decide(sitem, titem, path, matcher);
        // The start node's own action is sent only for non-root paths, before its children unless
        // it is a deletion, so a folder exists before its contents are created and is removed only
        // after them.
        if (!action.getType().equals(ActionType.DELETION) && !path.isRoot()) {
            performAction(action);
        }
        // A kept side is replaced by an empty MissingItem so its children are decided as if it had
        // none. includeIdentical is true only for a root scan, so a full scan visits every child
        // while a partial scan descends only where a change was decided.
        syncChildren(action.isKeepSource() ? new MissingItem(path, sitem.getProvider()) : sitem,
                action.isKeepTarget() ? new MissingItem(path, titem.getProvider()) : titem, path, matcher, path.isRoot());
        if (action.getType().equals(ActionType.DELETION) && !path.isRoot()) {
            performAction(action);
        }
    }

    private void syncChildren(SyncItem sitem, SyncItem titem, Path path, EntryMatcher matcher, boolean includeIdentical) throws InterruptedException, BackupException {
        HashMap<FileName, SyncItem> schildren = childMap(sitem, path);
        HashMap<FileName, SyncItem> tchildren = childMap(titem, path);

        try {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            Collection<SyncAction2> actions = decider.decideAll(schildren, sitem, tchildren, titem, path, matcher);
            for (SyncAction2 action : actions) {
                // Deletions are performed after the children have been handled
                boolean isDeletion = action.getType().equals(ActionType.DELETION);
                boolean isEquality = action.getType().equals(ActionType.NOTHING);
                if (!isDeletion) {
                    performAction(action);
                }
                // e.g. in a partial scan of a, an identical a/x is not visited but a changed a/y
                // is.
                if (includeIdentical || !isEquality) {
                    FileName name = action.getPath().getLastSegment();
                    Path subPath = new Path(path, name);
                    // A child missing from one side, or kept there, is represented by a
                    // MissingItem at the child path.
                    SyncItem subSyncItem = action.isKeepSource() || !schildren.containsKey(name) ? new MissingItem(subPath,
                            sitem.getProvider()) : schildren.get(name);
                    SyncItem subTwigItem = action.isKeepTarget() || !tchildren.containsKey(name) ? new MissingItem(subPath,
                            titem.getProvider()) : tchildren.get(name);

                    syncChildren(subSyncItem, subTwigItem, new Path(path, name), matcher, includeIdentical);
                }
                if (isDeletion) {
                    performAction(action);
                }
            }
        } catch (DatabaseException e) {
            throw BackupException.fromSyncException(e);
        }
    }

    private SyncAction2 decide(SyncItem sitem, SyncItem titem, Path path, EntryMatcher matcher) throws InterruptedException, BackupException {
        try {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            SyncAction2 action = decider.decide(sitem, titem, path, matcher);
            assert action != null : "decider can not return null";
            return action;
        } catch (DatabaseException e) {
            throw BackupException.fromSyncException(e);
        }
    }

    /**
     * Returns null for a null or non-folder item or one deleted meanwhile; SyncIOException is
     * retried every 500 ms without limit, and other file errors are logged and rethrown.
     */
    private ChildEnumeration listChildren(SyncItem item, Path path) throws InterruptedException, BackupException {
        ChildEnumeration result = null;
        while (true) {
            try {
                if (item != null && item.isFolder()) {
                    result = item.listChildren();
                }
                return result;
            } catch (FileException e) {
                if (e instanceof FileDeletedException) {
                    return null;
                } else if (e instanceof FileReadDeniedException) {

                    logError(logger, "Unable to read from" + path + " in " + item.getProvider().getKind());
                    throw BackupException.fromSyncException(e);
                }
                logError(logger, e.getMessage());
                throw BackupException.fromSyncException(e);
            } catch (SyncIOException e) {
                Thread.sleep(500L);
                continue;
            }
        }
    }

    /**
     * Maps each child's name to its item, so a later child with an equal name replaces the earlier
     * one; I/O errors are retried after 500 ms and other file errors end the sync.
     */
    private HashMap<FileName, SyncItem> childMap(SyncItem container, Path path) throws InterruptedException, BackupException {
        HashMap<FileName, SyncItem> result = new HashMap<FileName, SyncItem>();

        ChildEnumeration children = listChildren(container, path);
        if (children != null) {
            while (children.hasMoreElements()) {
                try {
                    SyncItem item = children.nextItem();
                    if (item != null) {
                        result.put(item.getName(), item);
                    }
                } catch (FileException e) {
                    if (e instanceof FileReadDeniedException || e instanceof FileWriteDeniedException) {
                        throw BackupException.fromSyncException(e);
                    } else if (e instanceof QuotaFullException) {
                        throw BackupException.fromSyncException(e);
                    } else if (e instanceof FileDeletedException) {
                        // Children deleted during enumeration are skipped
                        continue;
                    }
                    throw BackupException.fromSyncException(e);

                } catch (SyncIOException e) {
                    Thread.sleep(500L);
                    continue;
                }
            }
        }
        return result;
    }

    /**
     * Retries every 500 ms on SyncIOException; a deleted item becomes a MissingItem so the caller
     * still gets a value.
     */
    private SyncItem fetchItem(StorageProvider source, Path path) throws InterruptedException, BackupException {
        while (true) {
            try {
                source.checkRoot();
                SyncItem item = source.getItem(path);
                if (item.exists()) {
                    throw BackupException.fromSyncException(new ItemTabuException(null, path, source.getKind(), "Item is Tabu"));
                }
                return item;
            } catch (FileException e) {
                if (e instanceof FileDeletedException) {
                    return new MissingItem(path, source);
                } else if (e instanceof FileReadDeniedException) {
                    logError(logger, "Unable to read from:" + source.getKind() + " at :" + path);
                    throw BackupException.fromSyncException(e);
                }
                logError(logger, e.getMessage());
                throw BackupException.fromSyncException(e);
            } catch (InsaneSupplierException e) {
                throw BackupException.fromSyncException(e);
            } catch (SyncIOException e) {
                Thread.sleep(500L);
                continue;
            }
        }
    }

    // Returns the item at path, or null if the matcher rejects it or one of its ancestors
    private SyncItem resolveMatching(StorageProvider source, Path path, EntryMatcher matcher) throws InterruptedException, BackupException {
        SyncItem leaf = null;
        SyncItem visiting = fetchItem(source, path);
        boolean first = true;
        // The condition lets a root path enter once, keep its own item and stop. For a/b, the item
        // at a/b is fetched and tested, then a is fetched and tested, and reaching the root
        // returns the a/b item; the root itself is never tested.
        for (Path at = path; !at.isRoot() || first; at = at.parent()) {
            if (first) {
                leaf = visiting;
                first = false;
            } else {
                visiting = fetchItem(source, at);
            }
            if (at.isRoot()) {
                break;
            } else if (visiting == null || !matcher.accept(visiting, at)) {
                leaf = null;
                break;
            }
        }
        return leaf;
    }

    /**
     * Checks interruption before each hand-off, so a long walk stops between actions.
     */
    private void performAction(SyncAction2 action) throws InterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        taskView.execute(action);
    }

    private void logError(Logger logger, String message) {
        if (logger != null) {
            logger.error(message);
        }
    }

}
