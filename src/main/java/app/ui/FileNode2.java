package app.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

/**
 * Peer, which resolves a file element into a {@link VersionedFile}.
 */
public class FileNode2 extends AbstractFileItem2 {

    private int deleteDelay;

    /**
     * The current cache.
     * <p>
     * The cache could be invalid, but the reference here is set to <code>null</code> automatically.
     */
    private ManagedFile cache;

    /**
     * Create a {@link FileNode2} instance for the given KeyPair.
     * 
     */
    public FileNode2(Session2 api, KeyPair key) {
        super(api, key);
        assert key.getElementType() == 18;
    }

    public VersionedFile getNode() {
        return (VersionedFile) super.getFile();
    }

    @Override
    public FileItem getFileItem() {
        followLatest();
        return super.getFileItem();
    }

    /**
     * Takes element as the current version; a cache of an older revision, as a folder's lookup or
     * a load binds the newer version another session wrote, is no longer valid.
     */
    @Override
    public void bind(Element2 element) {
        super.bind(element);
        ManagedFile managed = cache;
        if (managed != null && element instanceof VersionedFile) {
            managed.updateValidity((VersionedFile) element);
        }
    }

    @Override
    public void onChange(Element2 element, Category category, Object detail) {
        VersionedFile fe = (VersionedFile) element;
        if (category == Category.CONTENT_CHANGED || category == Category.GENERAL) {
            // Only content or general changes can make the cached file stale; other categories
            // leave the cache untouched.
            ManagedFile managed = getValidCache();

            if (managed != null) {
                managed.updateValidity(fe);
                if (!managed.isValid()) {
                    synchronized (this) {
                        // Clear the field only if it still holds the instance just checked, so a
                        // newer cache installed by another thread in the meantime is not
                        // discarded.
                        if (cache == managed)
                            cache = null;
                    }
                }
            }
        }
        super.onChange(fe, category, detail);
    }

    @Override
    public String getVisibilityDescription() throws ContentException {
        if (isPublic())
            return Messages.getString("FilePropertiesFacade.68"); //$NON-NLS-1$
        else if (isSpecialFolder())
            return Messages.getString("FilePropertiesFacade.69"); //$NON-NLS-1$
        else
            switch (getVisibility()) {
                case PRIVATE:
                case PRIVATE_WITH_SHARED_SUBS:
                case PRIVATE_WITH_PUBLIC_SUBS:
                case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                    return Messages.getString("FilePropertiesFacade.70"); //$NON-NLS-1$

                case SHARED:
                case SHARED_BY_PASSWORD:
                case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                case SHARED_WITH_PUBLIC_SUBS:
                    // check if this file is shared with me or not:
                    boolean sharedWithMe = isSharedWithMe();

                    if (isCompanyView()) {
                        try {
                            Identified[] shares = getShares();
                            int groupCount = 0;
                            int otherCount = 0;
                            for (Identified share : shares) {
                                if (share instanceof FriendsCategory) {
                                    groupCount++;
                                } else {
                                    otherCount++;
                                }
                            }

                            String text = "";
                            if (sharedWithMe) {
                                // The current user's own share is counted among the non-group
                                // shares, so it is taken off before deciding how many others the
                                // file is shared with.
                                otherCount--;
                                text = Messages.getString("FilePropertiesFacade.sharedByKey");
                            }

                            // Only two or more other shares get a summary line; a single remaining
                            // share adds no text, so the result can be empty.
                            if (otherCount >= 2) {
                                // for multiple shares, we display a meaningful message:
                                String prefix = "".equals(text) ? text : text + "\n";
                                if (otherCount == 2) {
                                    text = prefix + Messages.getString("FilePropertiesFacade.74"); //$NON-NLS-1$
                                } else {
                                    // The message gets otherCount - 1 as its number; with
                                    // otherCount = 4 it receives 3.
                                    text = prefix
                                        + Messages.getString("FilePropertiesFacade.shared.friends", otherCount - 1);
                                }
                            }

                            if (groupCount > 0) {
                                String prefix = "".equals(text) ? text : text + "\n";
                                if (groupCount == 1) {
                                    text = prefix + Messages.getString("FilePropertiesFacade.sharedWithFriendGroup");
                                } else {
                                    text = prefix
                                        + Messages.getString("FilePropertiesFacade.sharedWithFriendGroups", groupCount);
                                }
                            }
                            return text;
                        } catch (ContentException c) {
                            // If the share list cannot be read, the generic shared text is shown
                            // instead of failing the whole description.
                            return Messages.getString("FilePropertiesFacade.77"); //$NON-NLS-1$
                        }
                    } else if (sharedWithMe) {
                        return Messages.getString("FilePropertiesFacade.key"); //$NON-NLS-1$
                    } else {
                        return Messages.getString("FilePropertiesFacade.77"); //$NON-NLS-1$
                    }

                case PUBLIC:
                    return Messages.getString("FilePropertiesFacade.79"); //$NON-NLS-1$

                default:
                    // Every visibility value must be handled above; a new value reaching this
                    // point fails at runtime.
                    throw new LinkedRuntimeException();
            }
    }

    @Override
    public void invalidateCache() {
        try {
            getModel().bindContent(getKey(), getDataSource());
        } catch (ContentException c) {
            // If the data source cannot be resolved, the cache is invalidated the way the base
            // class does it.
            super.invalidateCache();
        }
    }

    /**
     * Invoked, when the content of this file changed.
     * 
     */
    public void notifyContentChanged(BaseContent newContent) {
        try {
            // Listeners are informed before the upload is marked, so the notification still
            // happens when the user may not edit.
            super.onChange(getNode(), Category.CONTENT_CHANGED, null);

            // if the content has been committed while the current user is
            // lacking write access, there is no need to enforce any
            // changes:
            if (hasPermission(Permission.EDIT_ELEMENT)) {
                new MarkUploadedTransaction(getNode().getSession(), getKey(), newContent).registerNonBlocking();
            }
        } catch (ContentException c) {
            log.info("Upload of " + getKey() + " could not be marked: " + c);
        } catch (ElementException e) {
            log.info("Upload of " + getKey() + " could not be marked: " + e);
        }
    }

    /**
     * How long a delete into the bin waits before it is carried out, in milliseconds.
     */
    public void setDeleteDelay(int delay) {
        this.deleteDelay = delay;
    }

    @Override
    public DeleteMode resolveAction(DeleteMode op) throws ContentException {

        DeleteMode result = super.resolveAction(op);

        if (result == DeleteMode.MOVE_TO_BIN) {
            // A delete into the bin is delayed by 5000 ms.
            setDeleteDelay(5000);
            
            // without write access and without any content, the file is removed directly:
            if (!canWrite2() && !hasContent()) {
                // A file the user cannot write and that has no content in any version skips the
                // bin.
                return DeleteMode.DIRECT;
            } else {
                return result;
            }
        } else {
            return result;
        }
    }
    
    // helper to determine, if the current file contains any content:
    private boolean hasContent() {
        ReceiptRecord[] versions = getNode().getAllVersions();
        for (ReceiptRecord version : versions) {
            // A single version with a non-zero stored size counts as content; a file with no
            // versions has none.
            if (version.getStore().getSize() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes up a newer version of the file that arrived in the store, as another session's
     * replace brings one, the way a change of the session's own is taken up.
     */
    private void followLatest() {
        VersionedFile held = (VersionedFile) super.getFileItem();
        try {
            Element2 latest = held == null ? null : held.getPeer();
            if (latest != held) {
                bind(latest);
                onChange(latest, Category.GENERAL, null);
            }
        } catch (ElementDeletedException e) {
            // a deleted file is left to its delete
        }
    }

    // returns the cache only if it is still valid:
    public ManagedFile getValidCache() {
        followLatest();
        // The field is read once into a local so the null and validity checks refer to the same
        // instance.
        ManagedFile cache = this.cache;
        // An invalid cache is reported as absent but not cleared here; clearing happens in
        // onChange.
        return cache != null && cache.isValid() ? cache : null;
    }

    @Override
    public void notifyTransferState(Task3 transfer) {
        if (transfer.isStopped()) {
            try {
                ManagedFile managed = getCache();
                if (managed != null) {
                    // An upload's change of state checks the content at once, so an upload that
                    // ended is confirmed.
                    managed.resetCheckDelay();
                    managed.refreshCheck(false);
                }
            } catch (ContentException c) {
            }
        }
        super.notifyTransferState(transfer);
    }

    /**
     * Get the file to manage.
     * 
     * @return a {@link ManagedFile} instance.
     */
    public ManagedFile getCache() {
        followLatest();

        // make sure that only fast operations are performed while
        // holding the lock on this instance:
        synchronized (this) {
            // The first check avoids creating a managed file when a valid one is already cached.
            if (cache != null && cache.isValid())
                return cache;
        }

        // create a managed file for the current node:
        ManagedFile managed = ManagedFile.forCurrentRevision(this, DomainApplication.getQueue().getCache());
        synchronized (this) {
            // Another thread may have installed a valid cache while this one was creating; that
            // instance wins and the new one is dropped.
            if (cache != null && cache.isValid())
                return cache;

            // initialize cache variable and return:
            cache = managed;
            return managed;
        }
    }

    /**
     * Get a preview image for this node.
     * 
     * @return a {@link PreviewResult} instance of preview data
     */
    @Deprecated
    public PreviewResult getPreview() throws IOException {
        return createPreview(((DomainApplication) AppManager.getApplication()).getThumbnailFactory());
    }

    @SneakyThrows
    public PreviewResult createPreview(RecordResolver resolver) throws IOException {
        assert resolver != null;

        // Preview access removes any access delay.
        getCache().resetCheckDelay();
        VersionedFile node = getNode();
        ReceiptRecord version = node.getDraft();
        // A draft that needs embedding is previewed directly from its own stream rather than
        // through the image resolver.
        if (version != null && version.needsEmbedding()) {
            ManagedFile managed = new ManagedFile(this, version, node.getRevision(),
                DomainApplication.getQueue().getCache());
            FileStreamReader reader = new FileStreamReader(managed, false);
            return new PreviewResult(reader, version.getStore().getSize());
        }
        // Files that are not images, and GIFs, are previewed as raw content only below 5 MiB (5 *
        // 1024 * 1024 = 5,242,872 bytes); larger ones raise IOException.
        if (!AddFileTransaction2.isValidFlag(getKind())
            || getNameInfo().getExtension().equalsIgnoreCase("gif")) {
            if (getSize() < 5 * 1024 * 1024) {
                return new PreviewResult(this);
            } else {
                // no preview available for this file:
                throw new IOException();
            }
        }
        
        // large files are only logged, processing continues:
        if (getSize() > 300000) {
            log.info("No preview image available for " + getDisplayName(true));
        }

        ImageReader2 image = null;
        ResourceFile resource = new ResourceFile(this);
        try {
            image = resolver.openRecord(resource);
            Dimensions dims = image.getDimensions();

            // fetch file, if it is not in our current resolution or 'not the most specific one':
            if (image.getOrientation() != Orientation.DEFAULT
                || Math.max(dims.getWidth(), dims.getHeight()) > 1024) {
                try {
                    // Each side is clamped to 8..1024 px; a width of 3000 becomes 1024 and a width
                    // of 4 becomes 8.
                    BinaryData data = image.decode(Math.max(8, Math.min(1024, dims.getWidth())),
                        Math.max(8, Math.min(1024, dims.getHeight())), ImageQuality.THUMB, false, false);
                    return new PreviewResult(new ByteArrayInputStream(data.toByteArray()), data.size());
                } finally {
                    // The reader is closed here and again in the outer finally, so close must
                    // tolerate a second call.
                    image.close();
                }
            } else {
                return new PreviewResult(this);
            }
        } catch (WrappedException2 c) {
            // If the thumbnail cannot be produced, the raw content is used instead, but only below
            // 5 MiB.
            if (getSize() < 5 * 1024 * 1024) {
                return new PreviewResult(this);
            }
            // no preview available for this file:
            IOException e = new IOException();
            // The thumbnail failure is kept as the cause of the IOException.
            e.initCause(c);
            throw e;
        } finally {
            if (image != null) {
                image.close();
            }
        }
    }

    public Transaction createEditor() throws ContentException, StorageQuotaException {
       return ThumbnailTransaction.create(getContainer().getFolderQuota(), getNode(), new ResourceFile(this))
            .registerNonBlocking();
    }

    @Override
    public Task3 createTransfer(@Nullable StateChangeListener changeListener, long version)
            throws IOException, StrictFormatException {

        // make sure that this file is updated:
        invalidateCache();
        getCache().resetCheckDelay();

        // The transfer is opened for the requested version; listeners are attached only after it
        // was created.
        Task3 transfer = getCache().openReader(version, false);
        if (changeListener != null) {
            transfer.addListener(changeListener);
        }
        return transfer;
    }

    @Override
    public boolean isExpandable() throws ContentException {

        return !isVisibleInList() && !isTransferActive() && isDownloadable();
    }

    @Override
    public boolean isSelectable() throws ContentException {
        return isDownloadable() || isVisibleInList();
    }

    /**
     * @return <code>true</code>, if the node can be removed
     * @throws SyncException
     * @throws ContentException
     */
    private boolean checkWritable() throws SyncException, ContentException {
        try {
            // When the sync state is not yet available, false is returned even if loading is
            // triggered.
            return getNode().canRemove();
        } catch (SyncException2 e) {
            // Permissions are loaded only for a user session with write permission; the result of
            // that load is not used by this call.
            if (hasPermission(Permission.WRITE) && (getModel().getSession() instanceof UserSession)) {
                // if permission has not been synced so far, do it now:
                ((UserSession) getModel().getSession()).getLoader().requestMetaSync(getNode(), getKey(), false);
            }
            return false;
        }
    }

    public boolean hasLock(long transferID) throws ContentException {
        // Long.MAX_VALUE stands for the current version, so the lock is decided by write access.
        if (Long.MAX_VALUE == transferID) {
            return canWrite2();
        } else {
            ManagedFile managed = getCacheAt(transferID);
            // A missing cache for the given version means no lock.
            return managed != null && managed.ensureChecked(BuildFlags.enabledFlag);
        }
    }

    /**
     * Check if this node has write permissions, using the cache if needed.
     */
    private final boolean canWrite2() throws ContentException {
        try {
            // If the node itself allows removal, the cached check is skipped.
            if (checkWritable())
                return true;
            else
                return getCache().ensureChecked(BuildFlags.enabledFlag);
        } catch (SyncException e) {
            // if any error occurs, just update the cache:
            return getCache().ensureChecked(true /* debug */);
        }
    }

    private final boolean canRead() throws ContentException {
        try {
            // Write access implies read access.
            if (checkWritable())
                return true;

            ManagedFile mgFile = getCache();
            return mgFile.refreshCheck(false);
        } catch (SyncException ce) {
            // on error, the check is refreshed with retry:
            return getCache().refreshCheck(true);
        }
    }

    @Override
    public boolean isDownloadable() throws ContentException {
        return canRead();
    }

    @Override
    public boolean isDownloadAllowed() throws ContentException {
        return canWrite2();
    }

    @Override
    public boolean isVisibleInList() {
        try {
            ManagedFile managed = getCache();
            // Any service failure while resolving the cache makes the file not visible in the
            // list.
            return managed != null && managed.isAvailable();
        } catch (ServiceException2 c) {
            return false;
        }
    }

    @Override
    public long getSize() {
        // The size comes from a valid cache when there is one, otherwise from the node.
        ManagedFile managed = getValidCache();
        if (managed == null) {
            return getNode().getSize();
        } else {
            return managed.length();
        }
    }

    @Override
    public long getSizeAt(long version) {
        // Long.MAX_VALUE means the current version.
        if (version == Long.MAX_VALUE) {
            return getSize();
        } else {
            return getNode().getVersionAt(version).getStore().getSize();
        }
    }

    @Override
    public long[] getTimeRange() {
        long[] times = getNode().getVersionTimes();
        // Without version times the base class range is used.
        if (times.length == 0)
            return super.getTimeRange();
        // The result holds the creation date, then every version time, then the latest
        // modification date; with 3 version times it has 5 entries.
        long[] result = new long[2 + times.length];
        System.arraycopy(times, 0, result, 1, times.length);
        result[0] = getNode().getCreationDate();
        result[result.length - 1] = getNode().getModificationDate();
        return result;
    }

    @Override
    public String formatSize(long version) {
        return Formatter.formatSize(getSizeAt(version));
    }

    @Override
    public byte getKind() {
        return FileTypes.typeOf(getNameInfo());
    }

    public boolean isMedia() {
        return FileTypes.isMediaType(getKind());
    }

    /**
     * Requests this item for download.
     */
    public void requestSync() throws InterruptedException, ChainedIOException, DefaultRequest,
            SimpleUploadException, FileNotHereException {
        getCache().getContent().read(new KeyPair[]{getKey()});
    }

    public String getPendingMessage() {
        try {
            if (isDownloadable()) {
                return null;
            } else {
                return Messages.getString("MFile.NotYet"); //$NON-NLS-1$
            }
        } catch (ContentException c) {
            return null;
        }
    }

    /**
     * @return a short description of the current content type
     */
    public String getContentType() {
        ReceiptRecord version = getNode().getCurrentVersion();
        ElementKey creatorID = getNode().getAccessList().getEntry((byte) 41);
        // The identity comparison detects the shared empty state instance only.
        if (version == GroupStateFactory.EMPTY_STATE)
            return "Old, no content found " + creatorID;
        else if (version.getStore().isPlain())
            return version.getStore().toString();
        else
            return "Old, converted, " + version.getStore().toString();
    }

    /**
     * Export the content of this file to the given target.
     * 
     * @throws InterruptedException
     *             if the export is interrupted.
     * @throws IOException
     *             if I/O fails.
     * 
     */
    public void export(BaseEntry target, boolean overwrite) throws IOException, InterruptedException,
            ContentException, TransactionException, FileTooLargeException, StorageQuotaException,
            ExceededMaxFileSizeException, ServiceException {
        // Export only works below a shared folder; the cast that follows relies on this.
        assert getParentItem().getTreeNode() instanceof SharedFolder;

        try {
            ReplaceFileTransaction.create(getContainer().getFolderQuota(),
                (SharedFolder) getParentItem().getTreeNode(), null, getNode(), true, target, null, overwrite)
                .registerNonBlocking().awaitExecution();
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    /**
     * When the version shown at the given time was stored: the latest version time not after it,
     * else the creation date.
     */
    public long getInsertionDate(long time) {
        long result = getNode().getCreationDate();
        for (long versionTime : getNode().getVersionTimes()) {
            if (versionTime <= time && versionTime > result) {
                result = versionTime;
            }
        }
        return result;
    }

    @Override
    public long getModificationDateAt(long previousVersion) {
        return getNode().getVersionAt(previousVersion).getModificationDate();
    }
    
    public HashKey getMediaInfo()  {
        return getNode().getCurrentVersion().getStore().getHash();
        
    }

    public BaseContent getDataSource() {
        return getNode().getCurrentVersion().getStore();
    }

    public boolean isModified() {
        return getNode().hasContent();
    }

    /**
     * @return <code>true</code>, if the node for this file exists.
     */
    public boolean hasNode() {
        return getNode().getDraft() != null;
    }

    /**
     * Get the base cache for this node.
     * 
     * @return a file cache for this node, or <code>null</code> if there is no draft.
     */
    public ManagedFile getPreferredCache()  {
        
        VersionedFile fe = getNode();
        ReceiptRecord version = fe.getDraft();
        // Without a draft there is no preferred cache, so null is returned.
        return version == null ? null : new ManagedFile(this, version, fe.getRevision(),
            DomainApplication.getQueue().getCache());
    }
    
    /**
     * Get a cache for the given version of this file.
     * 
     * @param version
     *            a version.
     * 
     * @return a cache for the given version.
     */
    public ManagedFile getCacheAt(long version)  {
        VersionedFile fe = getNode();
        // A missing version falls back to the shared current cache instead of a new instance.
        if (fe.isVersionMissing(version)) {
            return getCache();
        } else {
            ReceiptRecord vd = fe.getVersionAt(version);
            return new ManagedFile(this, vd, fe.getRevision(), DomainApplication.getQueue().getCache());
        }
    }
    
    /**
     * @return a cache for every version of this file
     */
    public ManagedFile[] getAllCaches() {
        VersionedFile fe = getNode();
        ReceiptRecord[] versions = fe.getAllVersions();
        ManagedFile[] caches = new ManagedFile[versions.length];

        for (int i = 0; i < versions.length; i++) {
            // Each version gets its own new managed file; none of them is stored in the cache
            // field.
            caches[i] = new ManagedFile(this, versions[i], fe.getRevision(), DomainApplication.getQueue().getCache());
        }

        return caches;
    }
    
    /**
     * This method may be used to detect, if the given managed file is the current instance.
     * 
     * @param mgFile a managed file.
     * 
     * @return
     *    <code>true</code> if <code>mgFile</code> is the currently cached instance.
     */
    public boolean isCurrentCache(ManagedFile mgFile) {
        // Identity comparison; an equal but different instance does not count as current.
        return mgFile == cache;
    }

    /**
     * @return <code>true</code>, if this is a temporary file (by its name).
     */
    public boolean isTemporary() {
        return getNameInfo().isTemporary();
    }

    /**
     * Closes and drops the cached file of this node; the next {@link #getCache()} opens a new one.
     */
    public void release() {
        ManagedFile managed;
        synchronized (this) {
            managed = cache;
            cache = null;
        }
        if (managed != null) {
            try {
                managed.close();
            } catch (IOException e) {
                // the cache is dropped either way; a failed close leaves nothing to do
            }
        }
    }

    /**
     * Get the recommended block size for the given size.
     * 
     * @param size
     *            a file size.
     * 
     * @return the recommended block size.
     */
    public long getBlockSize(long size) {
        return getNode().getModificationTimeAt(size);
    }

    public boolean isTrackingEnabled() {
        return getModel().getSession() instanceof UserSession;
    }

    @Deprecated
    public void onAttach(ManagedSession account) {
    }

    @Override
    public boolean isReserved() {
        return getParentItem().isReserved();
    }

    /**
     * Overridden to additionally hide a file whose current content store is of type 3.
     */
    @Override
    public boolean isVisible() {
        // getCache is called on each visibility check, so it may create a managed file.
        return super.isVisible() && getCache().getContent().getDescriptor().getType() != 3;              
    }
    
    /**
     * @return <code>true</code> if the data source has type 3 and {@link Clock2#isExpired()} holds.
     * @throws ContentException
     *      if the sync for lock information fails.
     */
    @Override
    public boolean isLockedForEdit() throws ContentException {
        // Both a store of type 3 and an expired clock are needed to report a lock.
        if (getDataSource().getType() == 3 && Clock2.isExpired()) {
            // For a user session with write access, the node is dispatched, but the method returns
            // true either way.
            if (getModel().getSession() instanceof UserSession
                && (hasPermission(Permission.WRITE) || canWrite())) {
                ((UserSession) getModel().getSession()).getLoader().requestMeta(getNode(), getKey());
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public FileItem getFile() {
        return getNode();
    }

    @Override
    public Element2 getRawItem() {
        return getNode();
    }

}
