/*
 * Presents a remote, versioned file tree as a local file store. Each path resolves to a Content
 * object that wraps a remote file node, a remote folder, or a local temporary file for names
 * matching the temp patterns. Resolved contents are cached in two mirrored maps guarded by this
 * object's monitor, and LockTracker counts decide when release drops an entry. The mutating calls
 * run under writeLock, which is also handed to the ChangeTracker; copy, delete and createFile
 * record file changes through changeTracker.enqueue. Remote lookups fail until onLogin has run,
 * and copy, delete, createFile and createDirectory each end by pacing themselves in throttle.
 */
package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CachingFileSystem implements FileStore2 {
    private static final Logger log = LoggerFactory.getLogger(CachingFileSystem.class);
    /**
     * Copy-on-write, so passesFilters can iterate while addFilter adds from another thread;
     * resolveContent returns an item only if every filter accepts it.
     */
    private final List<ItemFilter4> filters = new CopyOnWriteArrayList<ItemFilter4>();
    /**
     * Built with this store and writeLock, so its work and the store's mutations can share the
     * same monitor.
     */
    private final ChangeTracker changeTracker;
    /**
     * Guards copy, delete, createFile, createDirectory, mergeFiles and the version updates. Where
     * both are needed, writeLock is taken first and this object's monitor second; copy and delete
     * reach the monitor through resolveContent and remapPaths.
     */
    private final Object writeLock = new Object();
    private PathProvider volumeInfo;
    private UserSession2 session;
    /**
     * Counts the locks taken by openChild and register for each content; release removes the cache
     * entry only when unlock returns true.
     */
    private final LockTracker<Content> lockTracker = new LockTracker<Content>();
    /**
     * Mirrored with pathByContent: each put or remove on one is matched on the other under this
     * object's monitor, so forget can find the path from the content alone.
     */
    private final HashMap<Path, Content> contentByPath = new HashMap<Path, Content>();
    private final Map<Content, Path> pathByContent = new HashMap<Content, Path>();
    /**
     * Mirrored with pathByTempFile for local temp files. These are kept apart from contentByPath
     * so loadContent can serve a temp file before asking the session.
     */
    private final Map<Path, TempFileContent> tempFileByPath = new HashMap<Path, TempFileContent>();
    private final Map<TempFileContent, Path> pathByTempFile = new HashMap<TempFileContent, Path>();
    /**
     * Matched against the last path segment; a new file whose name matches exists only as a local
     * temp file.
     */
    private final List<NamePattern> tempFilePatterns = new ArrayList<NamePattern>();
    /**
     * Matched against the first path segment only, so a match hides the whole subtree from
     * loadContent.
     */
    private final List<NamePattern> ignoredPatterns = new ArrayList<NamePattern>();
    
    /**
     * The FSI temp area is cleared first, so no file already on disk there is treated as live;
     * tempFileByPath starts empty to match.
     */
    public CachingFileSystem(PathProvider volumeInfo, long conflictTimeout) {
        this.volumeInfo = volumeInfo;
        this.volumeInfo.clearTempDir("FSI");
        changeTracker = new ChangeTracker(conflictTimeout, this, writeLock);
    }
    
    /**
     * Until this runs, only registered temp files resolve and every other lookup fails with
     * FileNotFoundException.
     */
    public void onLogin(UserSession2 session) {
        this.session = session;
        changeTracker.start2();
    }
    
    /**
     * Shuts the tracker down and empties the temp area before dropping the session; restart then
     * does nothing until the next onLogin.
     */
    public void notifyLogout() {
        cleanUp();
        session = null;
    }
    
    /**
     * Only the tracker and the files on disk are affected; the path maps are left as they are.
     */
    public void cleanUp() {
        changeTracker.shutdown();
        volumeInfo.clearTempDir("FSI");
    }
    
    /**
     * Restarts the tracker only while a session is set, so calling it after notifyLogout is a
     * no-op.
     */
    public void restart() {
        if (session != null) {
            changeTracker.start2();
        }
    }
    
    /**
     * Moves the entry at from to to rather than duplicating it. Remote items are renamed in place
     * or moved between folders. A temp file is uploaded over or beside the target and then
     * disposed. With replace false, ensureNotExists can still reject the target; only its
     * FileAccessException2 is tolerated, and that file is then removed as an existing target.
     */
    @Override
    public void copy(Path from, Path to, boolean replace, CancellableMonitor monitor) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("renaming "+from+" to "+to);
        }
        // The start time feeds throttle in the finally block, so a slow call sleeps less.
        long start = Clock.milliTime();
        
        // Checked before locking: a self-move would otherwise delete the target below, which is
        // the source itself.
        if (from.equals(to)) {
            throw new IOException("Trying to rename file onto itself.");
        }
        
        try {
            synchronized (writeLock) {
                // Both casts require the parents to resolve to FolderContent; resolveContent
                // applies the filters and may throw FileNotFoundException for either parent.
                FolderContent fromParent = (FolderContent) resolveContent(from.parent());
                FolderContent toParent = (FolderContent) resolveContent(to.parent());

                if (log.isDebugEnabled()) {
                    log.debug("fromParent "+fromParent.getRemoteItem()+"; toParent "+toParent.getRemoteItem());
                }
                if (fromParent.isReadOnly() || toParent.isReadOnly()) {
                    throw new TransferIOException();
                }
                
                if (!replace) {
                    try {
                        ensureNotExists(to);
                    } catch (FileAccessException2 fileEx) {
                        // ignored, the existing target is replaced below
                    }
                }
                
                Content fromContent = resolveContent(from);
                // A linked file first has its modified flag refreshed without queueing a flush
                // (sync false). If processNext reports that it handled a pending change for from,
                // the content is looked up again so the later steps use it as it stands after that
                // change.
                if (fromContent instanceof LinkedItemContent) {
                    syncLinked((LinkedItemContent) fromContent, null, false);
                    if (changeTracker.processNext(from)) {
                        fromContent = resolveContent(from);
                    }
                }
                Content toContent = null;
                // Only FileNotFoundException means there is no target; other lookup errors
                // propagate to the handlers below.
                try {
                    toContent = resolveContent(to);
                } catch (FileNotFoundException fileEx) {
                    // the target does not exist yet
                }
                // Remote source: a remote target is removed first. A file goes through delete,
                // which also queues a DELETE change; a folder is removed directly through its
                // parent.
                if (fromContent instanceof ItemContent) {
                    if (toContent instanceof ItemContent) {
                        AbstractFileItem2 toItem = ((ItemContent) toContent).getItem();
                        if (toItem instanceof FileNode2) {
                            // delete takes writeLock again; Java monitors are reentrant, so this
                            // does not block.
                            delete(to);
                        } else {
                            toItem.getParentItem().deleteItem(false, new WrappedItem(toItem));
                        }
                    }
                    AbstractFileItem2 fromItem = ((ItemContent) fromContent).getItem();
                    // A shared parent means a rename through transferTo; otherwise the target
                    // folder is fetched from the session and the item is moved into it under the
                    // new last segment.
                    if (from.parent().equals(to.parent())) {
                        fromItem.getParentItem().transferTo(fromItem, to.getLastSegment(), CommandMode.EXECUTE);
                    } else {
                        FolderItem2 toFolderItem = (FolderItem2) fromItem.getSession().fetch(to.parent(), false);
                        Transaction transaction = toFolderItem.moveItems(new DataSource(), DropType.MOVE, monitor, new FileName[] {to.getLastSegment()}, new AbstractLink[] {new WrappedItem(fromItem)});
                        // A null transaction is treated as having nothing to wait for.
                        if (transaction != null) {
                            transaction.awaitExecution();
                        }
                    }
                    // The RENAME change is queued with the old path, together with the moved node
                    // and its session.
                    if (fromItem instanceof FileNode2) {
                        changeTracker.enqueue(ChangeKind.RENAME, from, ((FileNode2) fromItem).getNode(), fromItem.getSession());
                    }
                } else {
                    // Any content that is not an ItemContent is taken to be a TempFileContent
                    // here; the cast throws for any other Content.
                    TempFileContent fromTempFile = (TempFileContent) fromContent;
                    // A temp target is disposed so its path is free for the source's temp file
                    // when remapPaths runs below.
                    if (toContent instanceof TempFileContent) {
                        disposeTempFile((TempFileContent) toContent);
                    }
                    // Existing remote file as target: runBulkOperation is applied to its versioned
                    // file with an entry built from the temp file. The temp file is then disposed,
                    // since its data now lives remotely.
                    if (toContent instanceof LinkedItemContent) {
                        VersionedFile toVersionedFile = ((LinkedItemContent) toContent).getNode().getNode();
                        BaseEntry newValue = fromTempFile.createEntry (to.getLastSegment());
                        try {
                            toParent.getRemoteItem().runBulkOperation (toVersionedFile, newValue,false, 0, null, null);
                        } finally {
                            newValue.dispose();
                        }
                        disposeTempFile(fromTempFile);
                    } else if (!isTempFile(to)) {
                        BaseEntry fileEntry = fromTempFile.createEntry (to.getLastSegment());
                        try {
                            toParent.getRemoteItem().fetchOperation(fileEntry).awaitExecution(); 
                        } finally {
                            fileEntry.dispose();
                        }
                        disposeTempFile(fromTempFile);
                    }
                }

                // Both path maps are updated under this object's monitor, the same lock that
                // guards openChild, release and forget, so readers never see one map
                // changed without the other.
                synchronized (this) {
                    remapPaths(from, to);
                    // Cached content at the target is evicted from both maps first, so the moved
                    // content can take its place without leaving a stale reverse entry.
                    if (contentByPath.containsKey(to)) {
                        Content content = contentByPath.remove(to);
                        pathByContent.remove(content);
                    }
                    // fromContent came from lookupContent, which returns the cached object when
                    // there is one, so that object is re-keyed under to in both maps.
                    if (contentByPath.containsKey(from)) {
                        contentByPath.remove(from);
                        pathByContent.remove(fromContent);
                        contentByPath.put(to, fromContent);
                        pathByContent.put(fromContent, to);
                    }
                }
            }
        } catch (StorageQuotaException e) {
            // Each checked failure from the remote layer becomes an IOException subtype.
            // NoMatchFoundException and ContentException are mapped by the same rules as in
            // loadContent.
            throw new QuotaExceededIOException(e);
        } catch (FacadeFailure e) {
            throw (TransferIOException) new TransferIOException().initCause(e);
        } catch (ServiceException e) {
            throw wrapException(e);
        } catch (NoMatchFoundException e) {
            if (e.hasConflicts()) {
                throw (IOException) new IOException().initCause(e);
            } else {
                throw (IOException) new FileNotFoundException(from.toFilePath()).initCause(e);
            }
        } catch (ContentException e) {
            if (e.isTemporary() || e.isNoWriteAccess()) {
                throw (IOException) new FileNotFoundException(from.toFilePath()).initCause(e);
            } else {
                throw (IOException) new IOException().initCause(e);
            }
        } catch (InterruptedException e) {
            // Interruption re-sets the flag and returns normally, so the caller sees no exception;
            // if it happens before the re-keying block, that block is skipped.
            Thread.currentThread().interrupt();
        } catch (ErrorMessage e) {
            throw wrapException(e);
        } catch (ExceededMaxFileSizeException e) {
            throw wrapException(e);
        } finally {
            // Runs on success and on failure alike, so every attempt is paced against server load.
            throttle (Clock.milliTime()-start);
        }
    }
    
    /**
     * Runs a MoveTransaction built from toFile's and fromFile's nodes, then repoints the cached
     * contents of both paths at the file nodes that remain. writeLock is held throughout, and
     * inside it the monitors of both cached contents.
     */
    void mergeFiles(ManagedSession session, FileNode2 toFile, FileNode2 fromFile) throws IOException, ContentException, StorageQuotaException, InterruptedException, ServiceException {
        if (log.isDebugEnabled()) {
            log.debug("Merging "+fromFile+" into "+toFile);
        }
        synchronized (writeLock) {
            Path fromPath = fromFile.getPath();
            Object from = contentByPath.get(fromPath);
            // With nothing cached for a path, a fresh Object is used as its monitor, so the nested
            // synchronized blocks always have something to lock; the instanceof tests then fail
            // for it.
            if (from == null) {
                from = new Object();
            }
            Path toPath = toFile.getPath();
            Object to = contentByPath.get(toPath);
            if (to == null) {
                to = new Object();
            }
            synchronized (from) {
                synchronized (to) {
                    // from is synced with toFile's node as ifSameRoot and may queue a FLUSH.
                    if (from instanceof LinkedItemContent) {
                        syncLinked ((LinkedItemContent) from, toFile.getNode(), true);
                    }
                    // When both paths are equal, from and to are the same object, so the second
                    // sync is skipped.
                    if (!toPath.equals(fromPath)) {
                        if (to instanceof LinkedItemContent) {
                            syncLinked ((LinkedItemContent) to, null, true);
                        }
                    }
                    // The transaction runs only after both contents have been synced.
                    MoveTransaction transaction = new MoveTransaction(session, toFile.getNode(), fromFile.getNode());
                    transaction.applyMode (CommandMode.EXECUTE);
                    // Afterwards, the content at fromPath reads through toFile. The content at
                    // toPath switches to the entry for the key the transaction created, and keeps
                    // its old node when no key was created.
                    if (from instanceof LinkedItemContent) {
                        ((LinkedItemContent) from).setFileNode(toFile);
                    }
                    if (to instanceof LinkedItemContent) {
                        KeyPair newValue = transaction.getCreatedKey();
                        if (newValue != null) {
                            ((LinkedItemContent) to).setFileNode((FileNode2) toFile.getSession().getEntryByRef(newValue));
                        }
                    }
                }
            }
            // Resets the tracker's recorded version for fromPath to fromFile's version id while
            // writeLock is still held.
            changeTracker.resetVersion(fromPath, fromFile.getNode().getVersionId());
        }
    }
    
    /**
     * Sleeps so the call lasts about as long as a load-based target. The target is 500 ms per 100
     * percent of load above 100, clamped to 0..20000 ms. The call's own latency is subtracted and
     * the rest is rounded up to a multiple of 10. For example, load 150 gives 250 ms; with 40 ms
     * of latency, (250-40+9)/10*10 = 210 ms of sleep. At or below 100 percent load the target is
     * 0, so the result is never positive and no sleep happens.
     */
    void throttle(long latency) {
        long delay;
        // The field is read once, so a concurrent notifyLogout cannot null it between the test and
        // the call.
        UserSession2 session = this.session;
        if ((session != null) && ((delay = ((int) Math.min (20 * 1000, Math.max (0, 500 * (session.getServerInfo().getStatus().getLoadPercent() -100) / 100))) -latency +9)/10*10) > 0) {
            try {
                Thread.sleep(delay);
                if (log.isDebugEnabled()) {
                    log.debug("slept "+delay+"ms");
                }
            } catch (InterruptedException e) {
                // Interruption cuts the sleep short and re-sets the flag for the caller.
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Removes the entry at path, locally for a temp file or remotely through its parent folder,
     * then drops its cache entry. The write check runs before anything changes, so a read-only
     * parent or an unwritable entry aborts with TransferIOException.
     */
    @Override
    public void delete(Path path) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("deleting "+path);
        }
        long start = Clock.milliTime();
        try {
            synchronized (writeLock) {
                Content content = resolveContent(path);
                // The content is passed as the AccessRights2 argument, so write checks both the
                // parent folder and the entry's own rights.
                write(path, content);
                try {
                    if (content instanceof TempFileContent) {
                        disposeTempFile((TempFileContent) content);
                    } else {
                        AbstractFileItem2 item = ((ItemContent) content).getItem();
                        FolderItem2 parent = item.getParentItem();
                        try {
                            if (item instanceof FileNode2) {
                                // A pending change for this path is processed first. If one was
                                // handled, the entry is resolved and checked again, so the DELETE
                                // is queued for the node as it is now.
                                if (changeTracker.processNext(path)) {
                                    content = resolveContent(path);
                                    write(path, content);
                                    item = ((ItemContent) content).getItem();
                                }
                                // DELETE is queued before the parent deletes the item.
                                changeTracker.enqueue(ChangeKind.DELETE, path, ((FileNode2) item).getNode(), item.getSession());
                            }
                            parent.deleteItem(false, new WrappedItem(item));
                        } catch (ServiceException e) {
                            throw wrapException(e);
                        } catch (InterruptedException e) {
                            throw (IOException) new InterruptedIOException().initCause(e);
                        }
                    }
                    // Reached for temp and remote entries alike; it removes any cache entry
                    // without touching the lock count.
                    forget(content);
                } catch (ContentException e) {
                    // A ContentException anywhere in the removal is reported as the parent path
                    // not being found.
                    throw (IOException) new FileNotFoundException(path.parent().toFilePath()).initCause(e);
                }
            }
        } finally {
            throttle (Clock.milliTime()-start);
        }
    }
    
    /**
     * Creates an empty file at path. Temp-pattern names become local temp files; other names get a
     * zero-byte remote entry. The parent must be a folder that allows adding files and is not
     * read-only.
     */
    @Override
    public void createFile(Path path) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("creating file "+path);
        }
        long start = Clock.milliTime();
        try {
            synchronized (writeLock) {
                Content parent = resolveContent(path.parent());
                if (parent instanceof FolderEntry2) {
                    FolderContent p = (FolderContent) parent;
                    if (!p.canAddFiles() || p.isReadOnly()) {
                        throw new TransferIOException();
                    }
                    FileNode2 toDelete = null;
                    // Any other existing entry makes ensureNotExists throw ProtocolIOException,
                    // which ends the call.
                    try {
                        ensureNotExists(path);
                    } catch (FileAccessException2 e) {
                        // The existing visible or edit-locked file carried by the exception is
                        // overwritten below instead of a second file being created.
                        toDelete = e.getInfo();
                    }
                    // Temp-named files never reach the server and queue no change.
                    if (isTempFile(path)) {
                        createTempFileFor(path);
                    } else {
                        FolderItem2 folderItem = p.getRemoteItem();
                        if (log.isDebugEnabled()) {
                            log.debug("inserting new file "+path);
                        }
                        BaseEntry entry = new NamedBytesEntry (path.getLastSegment().getName(), new byte[0]);
                        try {
                            AbstractFileItem2 item;
                            // For a new name, loadChild adds the empty entry to the folder. For an
                            // existing file, runBulkOperation writes the empty entry onto its node
                            // and that item is reused.
                            if (toDelete == null) {
                                item = folderItem.loadChild (path.getLastSegment(), entry, 0, null, false, null);
                            } else {
                                folderItem.runBulkOperation (toDelete.getNode(), entry, true,0, null, null);
                                item = toDelete;
                            }
                            // CREATE and then FLUSH are queued for the same versioned file, in
                            // that order.
                            changeTracker.enqueue(ChangeKind.CREATE, path, (VersionedFile) item.getFile(), item.getSession());
                            changeTracker.enqueue(ChangeKind.FLUSH, path, (VersionedFile) item.getFile(), item.getSession());
                        } catch (StorageQuotaException e) {
                            throw new QuotaExceededIOException(e);
                        } catch (ServiceException e) {
                            throw wrapException(e);
                        } catch (ContentException e) {
                            throw (IOException) new FileNotFoundException(path.parent().toFilePath()).initCause(e);
                        } catch (InterruptedException e) {
                            // Interruption re-sets the flag and returns normally instead of
                            // throwing.
                            Thread.currentThread().interrupt();
                        } catch (ExceededMaxFileSizeException e) {
                            throw wrapException(e);
                        } finally {
                            // The entry is disposed on every exit path, including failures.
                            entry.dispose();
                        }
                    }
                } else {
                    throw new TransferIOException();
                }
            }
        } finally {
            throttle (Clock.milliTime()-start);
        }
    }

    /**
     * Only the last segment is tested; with no patterns registered, no path is a temp file.
     */
    private boolean isTempFile(Path path) {
        for (NamePattern pattern : tempFilePatterns) {
            if (pattern.matches(path.getLastSegment().getName())) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Creates the file in the FSI temp area and records it in both temp maps under this object's
     * monitor.
     */
    private synchronized TempFileContent createTempFileFor (Path path) throws IOException {
        TempFileContent content = createTempFile(path.getLastSegment().getName());
        tempFileByPath.put(path, content);
        pathByTempFile.put(content, path);
        return content;
    }
    
    /**
     * Removes the mapping when one exists and disposes the content either way, so an unregistered
     * temp file is still disposed.
     */
    private synchronized void disposeTempFile(TempFileContent content) {
        Path path = pathByTempFile.remove(content);
        if (path != null) {
            tempFileByPath.remove(path);
        }
        content.dispose();
    }
    
    /**
     * Matching keys are rewritten through replacePrefix. They are removed through the iterator and
     * collected in toAdd, because putting into tempFileByPath while iterating it would throw
     * ConcurrentModificationException. pathByTempFile is not being iterated, so it is updated in
     * place.
     */
    private synchronized void remapPaths(Path oldRoot, Path newRoot) {
        Map<Path, TempFileContent> toAdd = new HashMap<Path, TempFileContent>();
        Iterator<Map.Entry<Path, TempFileContent>> it = tempFileByPath.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Path, TempFileContent> entry = it.next();
            // Only entries whose key starts with oldRoot are moved, and each is rewritten by
            // replacing oldRoot with newRoot in its key.
            if (oldRoot.startsWith(entry.getKey())) {
                pathByTempFile.remove(entry.getValue());
                it.remove();
                Path newKey = ((Path)entry.getKey()).replacePrefix(oldRoot, newRoot);
                toAdd.put(newKey, entry.getValue());
                pathByTempFile.put(entry.getValue(), newKey);
            }
        }
        tempFileByPath.putAll(toAdd);
    }
    
    /**
     * Temp files use the FSI prefix that the constructor and cleanUp clear.
     */
    private TempFileContent createTempFile(String name) throws IOException {
        File newFile = volumeInfo.createTempFile("FSI", name);
        return new TempFileContent(this, newFile);
    }
    
    /**
     * A plain IOException with e as its cause, used for failures that have no closer IOException
     * type.
     */
    private IOException wrapException(Throwable e) {
        return (IOException) new IOException().initCause(e);
    }

    /**
     * Returns normally only when the lookup throws FileNotFoundException; a found entry gives
     * ProtocolIOException. FileAccessException2, raised by loadContent with doCache false for a
     * visible or edit-locked file, is passed on unchanged, so callers can act on the file it
     * carries. A cached path is returned without that visibility check.
     */
    private void ensureNotExists(Path path) throws IOException {
        try {
            lookupContent(path,false);
            throw new ProtocolIOException(path.toFilePath());
        } catch (FileAccessException2 e) {
            throw e;
        } catch (FileNotFoundException e) {
            // ok, not present
        }
    }
    
    /**
     * Creates a folder. The parent must be a folder that allows new folders and is not read-only,
     * and anything ensureNotExists raises, including FileAccessException2, ends the call. The
     * remote parent is then asked for the child by name through getChildNamed, whose result is not
     * used.
     */
    @Override
    public void createDirectory(Path path) throws IOException {
        if (log.isDebugEnabled()) {
            log.debug("creating folder "+path);
        }
        long start = Clock.milliTime();
        try {
            synchronized (writeLock) {
                Content parent = resolveContent(path.parent());
                if (parent instanceof FolderEntry2) {
                    FolderContent p = (FolderContent) parent;
                    if (!p.canCreateFolders() || p.isReadOnly()) {
                        throw new TransferIOException();
                    }
                    ensureNotExists(path);
                    FolderItem2 folderItem = p.getRemoteItem();
                    try {
                        folderItem.getChildNamed(path.getLastSegment().getName());
                    } catch (ServiceException e) {
                        throw wrapException(e);
                    } catch (ContentException e) {
                        throw (IOException) new FileNotFoundException(path.parent().toFilePath()).initCause(e);
                    } catch (InvalidFileNameException e) {
                        // The assertion fires only when assertions are enabled; otherwise the
                        // invalid name is ignored and the call returns normally.
                        assert false : "invalid filename "+path;
                    }
                } else {
                    throw new TransferIOException();
                }
            }
        } finally {
            throttle (Clock.milliTime()-start);
        }
    }
    
    /**
     * Returns the cached content for path, or loads and caches it, and adds one lock either way,
     * so each call needs a matching release. Unlike lookupContent, a cached hit is not checked for
     * deletion.
     */
    @Override
    public synchronized Content openChild(Path path) throws IOException {
        Content content = contentByPath.get(path);
        if (log.isDebugEnabled()) {
            log.debug("locking content: "+content+", "+lockTracker.lockCount(content));
        }
        if (content == null) {
            content = loadContent (path,true);
            contentByPath.put(path, content);
            pathByContent.put(content, path);
        }
        lockTracker.lock(content);

        return content;
    }
    
    /**
     * Caches content under its own path, replacing any earlier content for that path in
     * contentByPath, and takes one lock as openChild does.
     */
    @Override
    public synchronized void register(Content content) {
        Path path = content.getPath();
        contentByPath.put(path, content);
        pathByContent.put(content, path);
        lockTracker.lock(content);
    }

    /**
     * Affects only later lookups; temp files already in tempFileByPath stay registered.
     */
    public void addTempPattern(NamePattern pattern) {
        this.tempFilePatterns.add(pattern);
    }

    public void removeTempPattern(NamePattern pattern) {
        this.tempFilePatterns.remove(pattern);
    }
    
    /**
     * Cached content for a remote item is probed with getFile. If that reports the item deleted,
     * the entry gives up one lock, is dropped from the cache and is reloaded; the reloaded content
     * is not cached. Other ContentExceptions are swallowed and the cached content is returned
     * unchanged.
     */
    private synchronized Content lookupContent (Path p, boolean doCache) throws IOException {
        Content content = contentByPath.get(p);
        if (content != null) {
            if (content instanceof ItemContent) {
                try {
                    ((ItemContent) content).getItem().getFile(); // just forcing a getFile operation here is enough to trigger ItemException;
                } catch (ContentException e) {
                    if (e.isDeleted()) {
                        release(content);
                        forget(content);
                        content = loadContent(p, doCache);
                    }
                }
            }
            return content;
        } else {
            return loadContent(p, doCache);
        }
    }
    
    /**
     * doCache true means the filters are applied, not that the result is cached; loadContent never
     * writes to the content maps.
     */
    Content resolveContent(Path path) throws IOException {
        return lookupContent(path, true);
    }
    
    /**
     * Checks are made in this order: an ignored first segment, then a registered temp file, then
     * the remote session, so a temp file is found even while logged out. doCache true runs the
     * filters. doCache false skips them and instead throws FileAccessException2 for a visible or
     * edit-locked file node, which ensureNotExists relies on.
     */
    private Content loadContent (Path p, boolean doCache) throws IOException {
        if (isAllowed(p)) {
            TempFileContent existing = tempFileByPath.get(p);
            if (existing != null) {
                return existing;
            } else {
                // Copied once, so a concurrent logout cannot null the session between the test and
                // the fetch.
                UserSession2 session = this.session;
                if (session == null) {
                    throw new FileNotFoundException("not logged in");
                } else {
                    try {
                        AbstractFileItem2 item = session.getSyncController().fetch(p, false);
                        boolean filterPassed = true;
                        if (doCache) {
                            filterPassed = passesFilters(item);
                        } else if (item instanceof FileNode2) {
                            if (item.isVisible() || item.isLockedForEdit()) {
                                throw new FileAccessException2(p.toFilePath(), (FileNode2) item);
                            }
                        }
                        // A null item or an item of any other type also ends in
                        // FileNotFoundException.
                        if (!filterPassed) {
                            throw new FileNotFoundException(p.toFilePath());
                        } else if (item instanceof FileNode2) {
                            return new LinkedItemContent (this, (FileNode2) item);
                        } else if (item instanceof FolderItem2) {
                            return new FolderContent(this, (FolderItem2) item);
                        } else {
                            throw new FileNotFoundException(p.toFilePath());
                        }
                    } catch (NoMatchFoundException e) {
                        // Conflicting matches become a general IOException; a plain miss becomes
                        // FileNotFoundException.
                        if (e.hasConflicts()) {
                            throw (IOException) new IOException().initCause(e);
                        } else {
                            throw (FileNotFoundException) new FileNotFoundException(p.toFilePath()).initCause(e);
                        }
                    } catch (ContentException e) {
                        // Temporary or no-write-access failures look like a missing file to the
                        // caller; all others become general IOExceptions.
                        if (e.isTemporary() || e.isNoWriteAccess()) {
                            throw (FileNotFoundException) new FileNotFoundException(p.toFilePath()).initCause(e);
                        } else {
                            throw (IOException) new IOException().initCause(e);
                        }
                    } catch (InterruptedException e) {
                        // Unlike copy and createFile, interruption here becomes an
                        // InterruptedIOException, and the interrupt flag is not re-set.
                        throw (InterruptedIOException) new InterruptedIOException().initCause(e);
                    }
                }
            }
        } else {
            throw new FileNotFoundException(p.toFilePath());
        }
    }
    
    /**
     * For a linked file, records its current version id with the tracker under its snapshot path
     * while holding writeLock; other handles are ignored. An IOException from these calls is only
     * logged at debug level.
     */
    @Override
    public void unlock(ContentHandle content) {
        if (log.isDebugEnabled()) {
            log.debug("Closing file"+content);
        }
        if (content instanceof LinkedItemContent) {
            try {
                synchronized (writeLock) {
                    changeTracker.updateVersion(content.getSnapshot(), ((ItemContent) content).getItem().getFileItem().getVersionId());
                }
            } catch (IOException e) {
                log.debug("Could not get path of "+content);
            }
        }
    }
    
    /**
     * A shallow HashMap clone taken under this object's monitor, so callers can iterate it while
     * the store keeps changing; the Content objects themselves are shared.
     */
    public synchronized Map<Path, Content> contentsSnapshot() {
        return (Map<Path, Content>) contentByPath.clone();
    }
        
    /**
     * Drops one lock. Only when lockTracker.unlock returns true is a ContentHandle closed and the
     * cache entry removed. Content holding no lock is ignored, so extra release calls do nothing.
     */
    @Override
    public synchronized void release(Content content) {
        if (log.isDebugEnabled()) {
            log.debug("unlocking content: "+content+", "+lockTracker.lockCount(content));
        }
        if (lockTracker.isLocked(content)) {
            if (lockTracker.unlock(content)) {
                if (content instanceof ContentHandle) {
                    ((ContentHandle) content).close();
                }
                forget(content);
            }
        }
    }
    
    /**
     * The path comes from the reverse map, so nothing is removed for a content that is not mapped
     * there.
     */
    private synchronized void forget(Content content) {
        Path path = pathByContent.remove(content);
        if (path != null) {
            contentByPath.remove(path);
        }
    }
    
    /**
     * Returns null instead of throwing. After a failed lookup, a non-temp path that has a parent
     * gets its parent folder refreshed and is looked up once more; temp names and the root are not
     * retried.
     */
    @Override
    public FileRequest resolve(Path path) {
        log.debug("File to request: "+path.toString());
        try {
            return ContentFactory.create(path.getLastSegment(), resolveContent(path));
        } catch (IOException fnf) {
            try {
                if (isTempFile(path)) {
                    return null;
                }

                Path parentPath = path.parent();
                if (parentPath == null) { // the root has no parent
                    return null;
                }
                Content parentContent = resolveContent(parentPath);
                log.debug("Parent: "+parentContent.toString());
                if (parentContent instanceof FolderContent) {
                    FolderContent folderContent = (FolderContent) parentContent;
                    FolderItem2 folderItem = folderContent.getRemoteItem();

                    // reload the folder before looking the file up again
                    folderItem.refresh();
                    log.debug("Refreshed parent: "+folderItem.toString());
                }

                // retry with the refreshed parent folder
                return ContentFactory.create(path.getLastSegment(), resolveContent(path));
            } catch (FileNotFoundException innerFnf) {
                // Every failure in the retry, including a failed parent lookup or refresh, ends as
                // null.
                return null;
            } catch (InterruptedIOException interruptedIOException) {
                return null;
            } catch (IOException ioException) {
                return null;
            } catch (ContentException contentException) {
                return null;
            }
        }
    }

    /**
     * A null item never passes, and with no filters any other item passes; checking stops at the
     * first filter that rejects.
     */
    boolean passesFilters(AbstractFileItem2 item) throws ContentException {
        if (item == null) {
            return false;
        }
        for (ItemFilter4 filter : filters) {
            if (!filter.accepts(item)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Only the first segment is tested, so an ignored top-level name hides every path beneath it,
     * while the root (length 0) is always allowed. For example, a pattern matching n refuses both
     * n and n/a/b.
     */
    boolean isAllowed(Path path) {
        if (path.length() > 0) {
            String name = path.getFirst().getName();
            for (NamePattern p : this.ignoredPatterns) {
                if (p.matches(name)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void addFilter(ItemFilter4 filter) {
        filters.add(filter);
    }
    
    /**
     * Checks the parent of path for read-only, not path itself, together with the given rights;
     * TransferIOException stops the caller before any change.
     */
    @Override
    public void write(Path path, AccessRights2 rights) throws IOException {
        Content content = resolveContent(path.parent());
        if (content.isReadOnly() || !rights.isWritable()) {
            throw new TransferIOException();
        }
    }
    
    /**
     * Returns null for a temp file that is not registered or has been disposed.
     */
    public Path pathOf(TempFileContent content) {
        return pathByTempFile.get(content);
    }
    
    Collection<TempFileContent> tempFilesIn(Path path) {
        // collects the temp files directly inside the folder at path
        while (true) {
            try {
                // Each pass starts with a fresh set, so entries from a pass cut short by
                // ConcurrentModificationException are discarded.
                Collection<TempFileContent> results = new HashSet<TempFileContent>();
                for (Iterator<Map.Entry<Path, TempFileContent>> i = tempFileByPath.entrySet().iterator(); i.hasNext();) {
                    Map.Entry<Path, TempFileContent> entry = i.next();
                    // A key matches when removing its last segment leaves path, so only direct
                    // children are collected, not deeper descendants.
                    if (path.equals(entry.getKey().withoutLast(1))) {
                        results.add(entry.getValue());
                    }
                }
                return results;
            } catch (ConcurrentModificationException e) {
                // keep trying until we succeed
            }
        }
    }
    
    /**
     * Refreshes a linked file's modified flag from the tracker. A deleted node is marked
     * unmodified. Otherwise the result of updateVersion for the snapshot path is passed to
     * markModified, and a FLUSH with ifSameRoot is queued only when markModified returns true and
     * sync is set. A ContentException is logged and clears the flag.
     */
    private void syncLinked(LinkedItemContent content, @Nullable VersionedFile ifSameRoot, boolean sync) throws IOException {
        Path path = content.getSnapshot();
        try {
            synchronized (writeLock) {
                VersionedFile newRoot = content.getNode().getNode();
                if (newRoot.isDeleted()) {
                    content.markModified(false);
                } else if (content.markModified(changeTracker.updateVersion(path, newRoot.getVersionId())) && sync) {
                    changeTracker.enqueue(ChangeKind.FLUSH, path, ifSameRoot, content.getNode().getSession());
                }
            }
        } catch (ContentException e) {
            log.debug("Could not get item",e);
            content.markModified(false);
        }
        
    }
    
    /**
     * For a linked file, the node's current versioned file is passed as ifSameRoot; other handles
     * are only marked unmodified. syncLinked catches its own ContentException, so the catch here
     * covers reading that argument and repeats the sync with null.
     */
    @Override
    public void flushContent(ContentHandle content) throws IOException {
        if (content instanceof LinkedItemContent) {
            LinkedItemContent itemContent = (LinkedItemContent) content;
            try {
                synchronized (writeLock) {
                    syncLinked(itemContent, itemContent.getNode().getNode(),true);
                }
            } catch (ContentException e) {
                log.debug("Could not get item",e);
                syncLinked(itemContent, null,true);
            }
        } else {
            content.markModified(false);
        }
    }

    /**
     * Returns the session's sync controller rather than the UserSession2 itself; throws
     * NotLoggedInException before onLogin and after notifyLogout.
     */
    public Session2 getSession() throws NotLoggedInException {
        UserSession2 session = this.session;
        if (session != null) {
            return session.getSyncController();
        } else {
            throw new NotLoggedInException();
        }
    }
    
    /**
     * Applies to later lookups through isAllowed; contents already cached under an ignored name
     * stay cached.
     */
    public void addIgnoredPattern(NamePattern pattern) {
        this.ignoredPatterns.add(pattern);
    }
}
