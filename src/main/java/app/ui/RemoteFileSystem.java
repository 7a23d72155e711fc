/*
 * Maps paths onto remote folders and files, resolving each path from a mounted root through its
 * nested folders to a StoreEntry. Entries passed out by openChild or register are cached and
 * lock-counted in a LockTracker, and release closes and evicts them when their last lock goes.
 * File creation, folder lookup, copy and delete check parent permissions under writeLock before
 * calling the folder APIs. Service errors and interrupts are turned into IOExceptions. Methods
 * that take writeLock then reach the monitor through lookupContent, so the lock order is writeLock
 * before the instance monitor.
 */
package app.ui;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * File store backed by the mounts of a RootFolder2. Paths take the form root name, top-level item, then
 * nested folder segments. Structural changes serialize on writeLock, while the entry cache and
 * lock registry are guarded by the instance monitor.
 */
public class RemoteFileSystem implements FileStore2 {

    private static final Logger log = LoggerFactory
            .getLogger(RemoteFileSystem.class);

    /**
     * Supplies the mounted item for the first path segment during resolution.
     */
    RootFolder2 provider;

    private final Object writeLock = new Object();

    /**
     * Counts locks per entry; release evicts an entry only once no locks on it remain.
     */
    private final LockTracker<StoreEntry> lockRegistry = new LockTracker<StoreEntry>();

    /**
     * Content entries handed out by {@link #openChild(Path)}, keyed by path.
     * An entry is removed once it is no longer locked or used.
     */
    private final Map<Path, StoreEntry> contentCache = new HashMap<Path, StoreEntry>();

    public RemoteFileSystem(RootFolder2 clientProvider) {
        super();
        this.provider = clientProvider;
    }

    /**
     * A cache miss returns a freshly resolved entry without storing it, so only openChild and
     * register populate the cache.
     */
    private synchronized StoreEntry lookupContent(Path path) throws IOException {
        StoreEntry entry = this.contentCache.get(path);
        if (entry != null) {
            return entry;
        }
        return createContent(path);
    }

    private StoreEntry createContent(Path path) throws IOException {
        return StoreEntry.create(this, path, resolveNode(path));
    }

    private Item resolveNode(Path path) throws IOException {

        try {
            Content root = this.provider.getMountedItemNode(path.getFirst());
            // Paths need a second segment and a RootFolder mount. For "m/a/b", segment "a" is
            // found on the root, the loop looks up "b" inside "a" if "a" is a TransferItem, and
            // ends with i at 3.
            if (!(root instanceof RootFolder) || (path.length() <= 1)) {
                throw new FileNotFoundException(path.toFilePath());
            }
            Item iter = ((RootFolder) root).findChild(path.segmentAt(1));
            int i = 2;
            // descend through the remaining segments while they are folders
            for (; (i < path.length()) && (iter instanceof TransferItem); i += 1) {
                iter = (Item) ((TransferItem) iter).lookup(path.segmentAt(i));
            }
            // If a non-folder is reached before the last segment, the loop stops early with i
            // below the length, as with "m/file/x" stopping at i 2, and the path is reported
            // missing.
            if ((i != path.length()) || (iter == null)) {
                throw new FileNotFoundException(path.toFilePath());
            }
            return iter;

        } catch (ContentException e) {
            // Temporary and no-write-access errors are reported as missing files, others as plain
            // IOExceptions with the cause kept.
            if (e.isTemporary() || e.isNoWriteAccess()) {
                throw (FileNotFoundException) new FileNotFoundException(
                        path.toFilePath()).initCause(e);
            }
            throw (IOException) new IOException().initCause(e);
        } catch (InterruptedException e) {
            throw (InterruptedIOException) new InterruptedIOException()
                    .initCause(e);
        }
    }

    @Override
    public FileRequest resolve(Path path) {
        try {
            return lookupContent(path);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void createFile(Path path) throws IOException {
        if (RemoteFileSystem.log.isDebugEnabled()) {
            RemoteFileSystem.log.debug("creating file " + path);
        }
        synchronized (this.writeLock) {
            StoreEntry parentContent = lookupContent(path.parent());
            // The parent must resolve to a folder that accepts files and is not read-only;
            // otherwise a TransferIOException is thrown.
            if (!(parentContent instanceof RemoteFolder)) {
                throw new TransferIOException();
            }
            RemoteFolder parent = (RemoteFolder) parentContent;
            if (!parent.canAddFiles() || parent.isReadOnly()) {
                throw new TransferIOException();
            }
            try {
                // The new file starts as a zero-byte entry named after the last path segment.
                NamedBytesEntry entryProvider = new NamedBytesEntry(path
                        .getLastSegment().getName(), new byte[0]);
                parent.getFolder().create(entryProvider,
                        path.getLastSegment(), new NullMonitor(), true);
            } catch (ContentException e) {
                throw wrapIOException(e);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and returns normally, with no exception to the
                // caller.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void createDirectory(Path path) throws IOException {
        if (RemoteFileSystem.log.isDebugEnabled()) {
            RemoteFileSystem.log.debug("creating folder " + path);
        }
        synchronized (this.writeLock) {
            StoreEntry entry = lookupContent(path.parent());
            if (!(entry instanceof RemoteFolder)) {
                throw new TransferIOException();
            }
            RemoteFolder parent = (RemoteFolder) entry;
            if (!parent.canCreateFolders() || parent.isReadOnly()) {
                throw new TransferIOException();
            }
            try {
                TransferItem parentFolder = parent.getFolder();
                // Asks the parent folder for the child named by the last segment; a service error
                // is reported as the parent path being missing.
                parentFolder.getChild(path.getLastSegment());
            } catch (ContentException e) {
                throw (IOException) new FileNotFoundException(path.parent()
                        .toFilePath()).initCause(e);
            }
        }
    }

    @Override
    public void copy(Path pathFrom, Path pathTo, boolean overwrite,
            CancellableMonitor monitor) throws IOException {
        if (RemoteFileSystem.log.isDebugEnabled()) {
            RemoteFileSystem.log.debug("renaming " + pathFrom + " to " + pathTo);
        }

        // Equal paths are rejected before any lookup or lock.
        if (pathFrom.equals(pathTo)) {
            throw new IOException("Trying to rename file onto itself.");
        }

        try {
            synchronized (this.writeLock) {
                StoreEntry fromParent = lookupContent(pathFrom.parent());
                StoreEntry toParent = lookupContent(pathTo.parent());
                if (RemoteFileSystem.log.isDebugEnabled()) {
                    RemoteFileSystem.log.debug("fromParent "
                            + fromParent.getItem() + "; toParent "
                            + toParent.getItem());
                }
                if (fromParent.isReadOnly() || toParent.isReadOnly()) {
                    throw new TransferIOException();
                }

                StoreEntry orignalEntry = lookupContent(pathFrom);
                FileNode3 from = orignalEntry.getItem();
                // Both parents must resolve to RemoteFolder, since the casts are unchecked. Within
                // one parent the item is moved to its new name in place. Otherwise it is
                // transferred with DropType.MOVE into the target folder, pairing the single new
                // name with the single item.
                if (pathFrom.parent().equals(pathTo.parent())) {
                    RemoteFolder parent = (RemoteFolder) fromParent;
                    parent.getFolder().moveTo(from, pathTo.getLastSegment());
                } else {
                    RemoteFolder toFolder = (RemoteFolder) toParent;
                    MoveTarget dropListener = new MoveTarget();
                    FileName[] fileNames = new FileName[] { pathTo
                            .getLastSegment() };
                    FileNode3[] items = new FileNode3[] { from };
                    toFolder.getFolder().transfer(dropListener, DropType.MOVE,
                            monitor, fileNames, items);
                }
            }
        } catch (ContentException e) {
            if (e.isTemporary() || e.isNoWriteAccess()) {
                throw (IOException) new FileNotFoundException(
                        pathFrom.toFilePath()).initCause(e);
            }
            throw (IOException) new IOException().initCause(e);
        } catch (ErrorMessage e) {
            // ErrorMessage failures are wrapped as IOExceptions with the cause kept.
            throw wrapIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void delete(Path path) throws IOException {
        if (RemoteFileSystem.log.isDebugEnabled()) {
            RemoteFileSystem.log.debug("deleting " + path);
        }
        synchronized (this.writeLock) {
            StoreEntry entry = lookupContent(path);
            // The entry itself serves as the access rights, so deletion needs a writable parent
            // and an entry that allows deletion.
            write(path, entry);
            try {
                entry.getItem().getParentFolder()
                        .attach(new NullMonitor(), entry.getItem());
                // Eviction follows the parent folder call, so a failed call leaves the cached
                // entry in place.
                evict(path);
            } catch (ContentException e) {
                throw (IOException) new FileNotFoundException(path.parent()
                        .toFilePath()).initCause(e);
            }
        }
    }

    private synchronized void evict(Path path) {
        this.contentCache.remove(path);
    }

    /**
     * Caches the entry on first open and adds a lock; every call must be matched by release so the
     * entry can later be closed and evicted.
     */
    @Override
    public synchronized Content openChild(Path path) throws IOException {
        // Logs the count before this call adds its lock; a failed resolution throws before
        // anything is cached or locked.
        StoreEntry content = this.contentCache.get(path);
        if (RemoteFileSystem.log.isDebugEnabled()) {
            RemoteFileSystem.log.debug("locking content: " + content + ", "
                    + this.lockRegistry.lockCount(content));
        }
        if (content == null) {
            content = createContent(path);
            this.contentCache.put(path, content);
        }
        this.lockRegistry.lock(content);
        return content;

    }

    @Override
    public void write(Path path, AccessRights2 rights) throws IOException {
        StoreEntry content = lookupContent(path.parent());
        if (content.isReadOnly() || !rights.canDelete()) {
            throw new TransferIOException();
        }
    }

    @Override
    public synchronized void register(Content content) {
        if (content instanceof StoreEntry) {
            StoreEntry entry = (StoreEntry) content;
            this.contentCache.put(entry.getPath(), entry);
            this.lockRegistry.lock(entry);
        }
    }

    @Override
    public synchronized void release(Content content) {
        if (content instanceof StoreEntry) {
            StoreEntry item = (StoreEntry) content;
            if (RemoteFileSystem.log.isDebugEnabled()) {
                RemoteFileSystem.log.debug("unlocking content: " + item
                        + ", " + this.lockRegistry.lockCount(item));
            }
            // close and forget the entry once nobody holds or uses it
            if (this.lockRegistry.unlock(item)) {
                if (!this.lockRegistry.isLocked(item)) {
                    // For RemoteFile, close only logs; its block file is released by flush2.
                    if (item instanceof ContentHandle) {
                        ((ContentHandle) item).close();
                    }
                    evict(content.getPath());
                }
            }
        }
    }

    @Override
    public void flushContent(ContentHandle content) throws IOException {
        content.flush2(false);
    }

    @Override
    public void unlock(ContentHandle content) {
    }

    private IOException wrapIOException(Throwable e) {
        IOException error = new IOException();
        error.initCause(e);
        return error;
    }
}
