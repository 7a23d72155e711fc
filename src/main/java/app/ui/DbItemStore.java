/*
 * Keeps a persistent tree of CachedNode records keyed by Path, where each node holds an entry's
 * stat and the names of its children. The constructor opens the cache and wipes it unless the
 * stored CURRENT_VERSION is "1". Writes run under `lock` and send a node and its parent's updated
 * child list to the cache in one putAll call, while reads go straight to the cache. Construction
 * and every put schedule a delayed compaction, with at most one pending at a time.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class DbItemStore implements ItemStore {

  final PersistentCache<Path, CachedNode> store;
  private final Object lock = new Object();
  /**
   * The pending compaction, guarded by cleanupLock; it is non-null while one is queued, and
   * CleanupTask resets it to null in its finally block so the next put can schedule another.
   */
  DelayedTask cleanupTask;
  final Object cleanupLock;

  public DbItemStore(final File dir, final String name, final Logger logger) throws InterruptedException, DatabaseException {
    PersistentCache<Path, CachedNode> opened = null;
    try {
      // The error handler logs each corruption report and rethrows it as CorruptionException.
      opened = new PersistentCache<Path, CachedNode>(new DropDatabaseErrorHandler(name, logger), dir, name, new KeyCodec(),
          new EntryCodec());
      this.store = opened;
      String currentVersion = (String) store.getProperties().get("CURRENT_VERSION");
      // A missing or different version clears every entry before stamping "1". If that fails, the
      // store is closed before the DatabaseException leaves, so no open cache is left behind.
      if (currentVersion == null || !currentVersion.equalsIgnoreCase("1")) {
        try {
          store.clear();
          store.setProperty("CURRENT_VERSION", "1");
          store.saveProperties();
        } catch (CacheClosedException e) {
          store.close();
          throw new DatabaseException(e, Path.ROOT_PATH, StorageType.DB, "Problem With DB while creating");
        } catch (BusyException e) {
          store.close();
          throw new DatabaseException(e, Path.ROOT_PATH, StorageType.DB, "Problem With DB while creating");
        }
      }
      // Must be assigned before scheduleCleanup, which synchronizes on it.
      cleanupLock = new Object();
      scheduleCleanup();
    } catch (CacheLockException e) {
      // `opened` is still null when the cache constructor itself threw, so there is nothing to
      // close.
      if (opened != null) {
        opened.close();
      }
      throw new DatabaseException(e, Path.ROOT_PATH, StorageType.DB, "Problem With DB while creating");
    }
  }

  @Override
  public Collection<FileName> getChildren(final Path path) throws DatabaseException {
    try {
      CachedNode cached = this.store.get(path);
      if (cached != null) {
        return cached.getChildren();
      } else
        return Collections.<FileName> emptyList();
    } catch (DbSerializationException e) {
      throw new DatabaseException(e, path, StorageType.DB, "DB serialization problem while geting children");
    } catch (CacheClosedException e) {
      throw new DatabaseException(e, path, StorageType.DB, "DB is closed while geting children");
    } catch (CacheLockException e) {
      throw new DatabaseException(e, path, StorageType.DB, "Problem With DB while geting children");
    }
  }

  @Override
  public void putItem(final Path p, final EntryInfo info) throws DatabaseException {
    // Preconditions: the path must end in the entry's own name, and only existing entries are
    // stored.
    assert info.getName().equals(p.getLastSegment()) : "entry for " + info.getName() + " can not be stored in " + p;
    assert info.exists() : "only items that exist belongs to DB" + info;
    scheduleCleanup();
    synchronized (lock) {
      try {
        Map<Path, CachedNode> toStore = new HashMap<Path, CachedNode>();
        CachedNode node;
        // An existing node keeps its child list and only gets its stat replaced. A new node starts
        // from `info` alone.
        if (store.contains(p)) {
          node = store.get(p);
          node.setStat(info);
        } else {
          node = new CachedNode(info);
        }

        toStore.put(p, node);

        Path parentPath = p.parent();
        // The root has no parent to update. When the parent path is not stored, only the node
        // itself is written and no parent link is created.
        if (!p.isRoot()) {
          if (store.contains(parentPath)) {
            final CachedNode parent = store.get(parentPath);
            if (parent == null) {
              throw new DatabaseException(null, parentPath, StorageType.DB, "Parent not in DB while processing " + p);
            }
            // If addChild returns false but the name is already listed, the link exists and the
            // parent is not rewritten. False with the name absent is an error.
            if (parent.addChild(info.getName())) {
              toStore.put(parentPath, parent);
            } else if (!parent.getChildren().contains(info.getName())) {
              throw new DatabaseException(null, p, StorageType.DB, "Unale to update the parrent for" + parentPath + ":"
                  + info.getName());
            }
          }
        }
        // With an empty removal list, the node and its parent are written in a single call.
        this.store.putAll(toStore, Collections.<Path> emptyList());
      } catch (CacheClosedException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB closed while put");
      } catch (DbSerializationException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB serialization problem while put");
      } catch (CacheLockException e) {
        throw new DatabaseException(e, p, StorageType.DB, "Problem With DB while put");
      } catch (BusyException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB protected while put");
      }
    }
  }

  private void scheduleCleanup() {
    synchronized (cleanupLock) {
      if (cleanupTask == null) {
        // Waits 60000 ms, that is one minute, and is skipped while an earlier task is still
        // pending.
        cleanupTask = TaskExecutor.SHARED.schedule(60000L, new CleanupTask(this));
      }
    }
  }

  @Override
  public EntryInfo getItem(final Path p) throws DatabaseException {
    try {
      CachedNode cached = this.store.get(p);
      // For an absent node, this builds a "missing" entry named after the path's last segment
      // rather than returning null.
      return cached == null ? EntryInfo.missing(p.getLastSegment()) : cached.getStat();
    } catch (DbSerializationException e) {
      throw new DatabaseException(e, p, StorageType.DB, "DB serialization problem while get");
    } catch (CacheClosedException e) {
      throw new DatabaseException(e, p, StorageType.DB, "DB closed while get");
    } catch (CacheLockException e) {
      throw new DatabaseException(e, p, StorageType.DB, "Problem With DB while get");
    }
  }

  @Override
  public void removeItem(final Path p) throws DatabaseException {
    synchronized (lock) {
      try {
        // The subtree is gathered before any change, so the whole branch is removed together with
        // the parent update in the one putAll below.
        Collection<Path> subtree = collectSubtree(p);
        Map<Path, CachedNode> toStore = new HashMap<Path, CachedNode>();
        Path parentPath = p.parent();

        // A null parent means there is no link to undo, and only the subtree is removed.
        if (parentPath != null) {
          if (store.contains(parentPath)) {
            final CachedNode parent = store.get(parentPath);
            // False with the name still listed is an error; false with the name absent means it
            // was already unlinked.
            if (parent.removeChild(p.getLastSegment())) {
              toStore.put(parentPath, parent);
            } else if (parent.getChildren().contains(p.getLastSegment())) {
              throw new DatabaseException(null, p, StorageType.DB, "Unale to update the parrent");
            }
          }
        }
        this.store.putAll(toStore, subtree);
      } catch (CacheClosedException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB closed while remove");
      } catch (DbSerializationException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB serialization while remove");
      } catch (CacheLockException e) {
        throw new DatabaseException(e, p, StorageType.DB, "Problem With DB while remove");
      } catch (BusyException e) {
        throw new DatabaseException(e, p, StorageType.DB, "DB protected while remove");
      }
    }
  }

  /**
   * Depth-first and pre-order: the path comes first, then each child's subtree in getChildren
   * order. For example, if /a lists b then c and /a/b lists d, the result is /a, /a/b, /a/b/d,
   * /a/c. An unknown path returns just itself.
   */
  private Collection<Path> collectSubtree(final Path path) throws DatabaseException {
    Collection<Path> ret = new ArrayList<Path>();
    ret.add(path);

    for (FileName name : getChildren(path)) {
      ret.addAll(collectSubtree(new Path(path, name)));
    }
    return ret;
  }

  @Override
  public void close() {
    this.store.close();
  }

  /**
   * The cache's lock failure is wrapped like the other errors, against the root path.
   */
  public void abandon() throws DatabaseException {
    try {
      this.store.abandon();
    } catch (CacheLockException e) {
      throw new DatabaseException(e, Path.ROOT_PATH, StorageType.DB, "Problem With DB while abandon");
    }
  }
}
