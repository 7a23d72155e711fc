package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Access to files, folders and other File Items
 */
public abstract class AbstractFileItem2 extends Source {
    protected static final Logger log = LoggerFactory.getLogger(AbstractFileItem2.class);
    /**
     * Tri-state cache for isFavorite(): -1 means not yet computed, 1 favorite, 0 not. Reset to -1
     * by a FAVORITE change event.
     */
    private byte favoriteFlag = -1;
    /**
     * Volatile because transfer methods read it into a local once and may run on threads other
     * than the one that set it.
     */
    private volatile FileTransferStatus transferState;
    private int index;

    public AbstractFileItem2(Session2 domain, KeyPair pair) {
        super(domain, pair);
        // Created in the constructor, so the null branch in startTransfer is reached only if
        // createTransferState returns null.
        transferState = createTransferState();
    }

    public FileItem getFileItem() {
        return (FileItem) super.getRawItem();
    }

    public FileItem getFile() {
        return getFileItem();
    }

    /** This item, once its element arrived or failed, waiting at most timeout ms. */
    public Source getChildAt(int timeout) {
        awaitReady(timeout);
        return this;
    }

    public Source getChildRefAt(int timeout) {
        return getChildAt(timeout);
    }

    /**
     * Whether the item lies in the bin, as the newest version its store holds says: a folder's
     * children then count and list with the deleted ones.
     */
    public boolean isFolder() {
        try {
            return ((FileItem) getFileItem().getPeer()).isDeleted();
        } catch (ElementDeletedException e) {
            return getFileItem().isDeleted();
        }
    }

    /** The number of children; null for an item that holds none. */
    public Integer getChildCount() {
        return null;
    }

    public FileName getNameInfo() {
        final FileName name = getFileItem().getName();
        assert name != null : "name of " + getRawKey() + ", " + getOwner() + " was null";
        return name;
    }

    public final String getNameString() {
        return getNameInfo().getName();
    }

    public final String getNameSafely() {
        try {
            return getNameString();
        } catch (final ContentException e) {
            return "...";
        }
    }

    /**
     * Can be overridden by subclasses that want to have FileTransferStatus auto-create appropriate object
     *
     * @return new or existing FileTransferStatus instance
     */
    protected FileTransferStatus createTransferState() {
        return FileTransferStatus.forLink(this);
    }

    /**
     * Checks if given folder is ancestor of this node
     * @param folder possible ancestor
     * @return true if given folder is ancestor of this node
     */
    public boolean isWithin(FolderItem2 folder) {
        // Nodes under a different owner are never treated as within the folder, whatever their
        // paths.
        if (folder.getOwner().equals(getOwner())) {
            // Direct child check: this node's containing folder key equals the folder's own key.
            if (folder.getRawKey().equals(getFolderId())) return true;

            final FolderItem2 parent = getParentItem();
            if (parent == null) return false;

            // The result is discarded; the call is kept only for its side effect on the parent
            // before the recursive check.
            parent.getItemAt(0);

            // Recurses up the parent chain; it ends when a parent sits directly in the folder, has
            // a different owner or heads the node space.
            return parent.isWithin(folder);
        }
        return false;
    }

    /**
     * Maps a requested delete mode onto what applies to this item: deleting an item already in the
     * bin directly removes it from the bin, moving a binned item to the bin does nothing, moving
     * to the bin when the container is in the bin already deletes directly, and removing a
     * non-deleted item from the bin does nothing.
     */
    public DeleteMode resolveAction(DeleteMode mode) throws ContentException {
        if (mode == DeleteMode.DIRECT && isInBin()) {
            return DeleteMode.REMOVE_FROM_BIN;
        } else if (mode == DeleteMode.MOVE_TO_BIN && isInBin()) {
            return DeleteMode.NONE;
        } else if (mode == DeleteMode.MOVE_TO_BIN && isParentInBin()) {
            return DeleteMode.DIRECT;
        } else if (mode == DeleteMode.REMOVE_FROM_BIN && !isInBin()) {
            return DeleteMode.NONE;
        }
        return mode;
    }

    /**
     * Checks whether the container is in bin or not
     * @return true if the container is in bin
     */
    public boolean isParentInBin() throws ContentException {
        return getContainer().isInBin();
    }

    /** The password of the group the item lies in, from its ancestors; none above the node space. */
    public Password2 getOwnerGroup() {
        final FolderItem2 parent = getParentItem();
        return parent == null ? null : parent.getOwnerGroup();
    }

    /**
     * Marks that favorite flag needs to be calculated
     */
    @Override
    public void onChange(final Element2 element, final Category type, Object data) {
        if (type == Category.FAVORITE) {
            favoriteFlag = -1;
        }
        super.onChange(element, type, data);
    }

    /**
     * Returns current upload state for given Node
     * @return Upload state for the node
     */
    public final TransferItem3 getTransferState() {
        return transferState;
    }

    /**
     * Starts new transfer for given node
     * @param queue TransferSet that this transfer needs to be queued to
     * @param transfer Active transfer
     */
    public final void startTransfer(final TransferSet queue, final Task3 transfer) {
        // Read the volatile field once so the null check and the call use the same instance.
        final FileTransferStatus state = transferState;
        if (state == null) {
            // The new state is stored but the given transfer is not added to it; the event below
            // still fires.
            transferState = createTransferState();
        } else {
            state.attach(queue, transfer);
        }

        // Fired in both branches so listeners see the transfer even when the state was just
        // created.
        fireEvent(Category.TRANSFER_STATE, transfer);
    }

    public void notifyTransferState(Task3 task) {
        fireEvent(Category.TRANSFER_STATE, task);
    }

    /**
     * @return true if transfer is in progress
     */
    public final boolean isTransferActive() {
        final FileTransferStatus state = transferState;
        return state != null && state.isTransferActive();
    }

    public final boolean isTransferReady() {
        final FileTransferStatus state = transferState;
        return state != null && state.isTransferReady();
    }

    /**
     * Returns http URL for given item.
     *
     * @return URL that can be used for HTTP GET
     */
    public String getHttpUrl() throws ContentException {
        return buildHttpUrl(false);
    }

    public String buildHttpUrl(final boolean includeGroup) throws ContentException {
        // The owner group goes into the URL only when asked for and the item is not public; public
        // items never carry it.
        return UriUtils.buildUrl("http", awaitPath(), includeGroup && !isPublic() ? getOwnerGroup() : null, shouldEmbedInUrl());
    }

    /**
     * Returns URL link built from the path of this node.
     *
     * @param includeAddress   whether to include address of current vault
     * @param doubleAmpersands whether to double the & chars
     * @return URL built from the path.
     * @throws ContentException in case of some data access error
     */
    public String getEscapedUrl(final boolean includeAddress, final boolean doubleAmpersands) throws ContentException {
        // awaitPath throws ContentException if the path has not arrived yet, so callers must be
        // ready to retry.
        final String url = UriUtils.buildUrl(awaitPath(), includeAddress && !isPublic() ? getOwnerGroup() : null, shouldEmbedInUrl());
        if (doubleAmpersands) return escapeAmpersand(url);
        return url;
    }

    /**
     * Escapes "&" in given string by replacing it with two "&" characters
     *
     * @param url to process
     * @return given string with & doubled
     */
    private String escapeAmpersand(final String url) {
        // Turns "a&b" into "a&&b", which keeps a single "&" in labels where "&" marks a mnemonic.
        return url.replace("&", "&&");
    }

    public String getCanonicalUrl(final boolean includeAddress) throws ContentException {
        // Unlike getEscapedUrl this uses getPath, which blocks up to 30 seconds instead of failing
        // at once.
        return UriUtils.buildUrl(getPath(), includeAddress && !isPublic() ? getOwnerGroup() : null, shouldEmbedInUrl());
    }

    /**
     * Called by various methods that generate URL.
     */
    protected boolean shouldEmbedInUrl() throws ContentException {
        return isOffline();
    }

    public String getUrlForGroup(final Password2 group) throws ContentException {
        // Public items get no group; otherwise the given group is used, falling back to the owner
        // group when it is null.
        return UriUtils.buildUrl(getPath(), isPublic() ? null : (group == null) ? getOwnerGroup() : group, shouldEmbedInUrl());
    }

    public String buildGroupUrl(final Password2 group) throws ContentException {
        return UriUtils.buildUrl(awaitPath(), group, shouldEmbedInUrl());
    }

    /**
     * Obtains path for this node.
     *
     * @return Full path to this node.
     * @throws ContentException if path is not yet available
     */
    public Path awaitPath() throws ContentException {
        // A new waiter per call. If the path is not there yet the waiter is marked waiting and the
        // call throws; the later arrival then fires PATH_ARRIVED so the caller can try again.
        final PathWaiter observer = new PathWaiter(this);
        getFileItem().observe(observer);
        return observer.awaitPath();
    }

    public Path getPath() throws ContentException {
        return getPathWithWait(false);
    }

    public Path getPathWithWait(final boolean shortIndex) throws ContentException {
        try {
            // Waits up to 30000 ms, i.e. 30 seconds, before reading the path.
            awaitReady(30000);
            return getFileItem().snapshotOf(shortIndex);
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public boolean isVisible() {
        return !getFileItem().isHidden();
    }

    public boolean isShared() throws ContentException {
        return getParentItem().isShared();
    }

    public boolean isSharedWithMe() {
        final FolderItem2 parent = getParentItem();
        return parent != null && parent.isSharedWithMe();
    }

    public boolean isPublic() throws ContentException {
        try {
            return getFileItem().isPublic();
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public StorageNode getParentFolder() {
        return (StorageNode) getModel().lookup(getFileItem().getOwner());
    }

    public final String getParentName() {
        final Handle currentParent = getFileItem().getOwnerRef();
        // Falls back to looking up the owning user by key when no owner reference is attached to
        // the item.
        return currentParent == null ? ((StorageNode) getModel().lookup(getFileItem().getOwner())).getNameString()
               : currentParent.getName();
    }

    public boolean isInRoot() {
        return getFileItem().getOwner().equals(getModel().getNodeSpace().getOwner());
    }

    public String[] getTags() {
        // Always returns an array: no tags gives a zero-length array, never null.
        String[] names = null;
        final Tag[] tags = getFileItem().getTags();
        if (tags != null) {
            names = new String[tags.length];
            for (int i = 0; i < tags.length; i++) {
                names[i] = tags[i].getValue();
            }
        }
        return (names == null) ? new String[0] : names;
    }

    /**
     * Returns space-separated list of item's tags.
     *
     * @return String representation of element tags.
     */
    public String getTagsString() {
        return joinTags(" ");
    }

    public String joinTags(final String separator) {
        final String[] tags = getTags();
        // Returns null, not an empty string, when there are no tags.
        if (tags.length == 0) return null;

        String result = tags[0];
        for (int i = 1; i < tags.length; i++)
            result += separator + tags[i];
        return result;
    }

    /**
     * Update item's tag information.
     *
     * @param newTags e.g. Technology, Sports, Finance
     * @return Registered operation (may finish later).
     */
    public Transaction updateTags(final Tag[] newTags) {
        final Tag[] currTags = getFileItem().getTags();
        // Same length: compared position by position, so a change of order alone also triggers an
        // update.
        if ((currTags != null) && (currTags.length == newTags.length)) {
            for (int i = 0; i < newTags.length; i++) {
                if (!currTags[i].equals(newTags[i]))
                    return new SetOwnersTransaction(getFileItem(), newTags).registerNonBlocking();
            }
        } else if ((currTags != null) || (newTags.length != 0)) {
            return new SetOwnersTransaction(getFileItem(), newTags).registerNonBlocking();
        }
        // Callers must handle null, meaning nothing changed and nothing was registered.
        return null; // No need to commit.
    }

    public abstract byte getKind();

    public abstract boolean isReserved();

    public Link3 getPermissions() {
        return getFileItem().newShareKey();
    }

    public boolean isOffline() {
        return getFileItem().isLocked();
    }

    public boolean isWritable() {
        return getFileItem().isAvailable() && !isInBin();
    }

    public boolean isLinkable() {
        return getFileItem().isLinkable() && !isInBin();
    }

    public Role2 getAccessLevel() throws ContentException {
        try {
            // Deleted items are always reported as read-only, whatever access the key grants.
            if (isInBin()) return Role2.READER;
            // Detect if we need to override the current key access.
            final Role2 current = getFileItem().getEffectiveAccessLevel();
            // When canAddLinks allows it the effective level is kept unchanged; otherwise it is
            // narrowed to the restricted-folder level.
            if (canAddLinks()) return current;
            return current.toRestrictedFolder();
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public ElementKey getElementId() {
        return getOwner();
    }

    /**
     * Returns comment for given node
     *
     * @param index index of comment, below <code>getCommentCount</code>
     * @return comment
     * @throws ContentException if no comment exists at given index
     */
    public CommentNode getComment(final int index) throws ContentException {
        final FileItem entry = getFileItem();
        // Comment ids are taken from getParents(); a null array or an index at or past its length
        // means no such comment.
        if (entry.getParents() == null || entry.getParents().length <= index) {
            throw new ContentException(Messages.getString("MItem.NoComment", index));
        }

        final ElementKey item = entry.getParents()[index];
        return (CommentNode) getModel().getEntryForNode(entry, item);
    }

    public String getDescription() {
        return getFileItem().getDescription();
    }

    public boolean isPending() {
        return false;
    }

    /** True when the filter needs to hold nothing back: the item can be read now. */
    public boolean isRuleProcessed() {
        return isAccessible();
    }

    /**
     * True while the element has neither arrived nor failed to load. With request, its load is
     * started first.
     */
    public boolean isUnresolved(final boolean request) {
        if (request) {
            awaitReady(0);
        }
        return getRawItem() == null && getError() == null;
    }

    public abstract boolean isExpandable() throws ContentException;

    public abstract boolean isSelectable() throws ContentException;

    public boolean isDownloadable() throws ContentException {
        return true;
    }

    public boolean isDownloadAllowed() throws ContentException {
        return isDownloadable();
    }

    public boolean isVisibleInList() {
        return true;
    }

    /**
     * Creates the transfer object for this Node
     *
     * @param listener Where to notify about the state change
     * @param size     Size to transfer
     * @return new AbstractTransfer
     * @throws java.io.IOException              If the transfer cannot be created
     * @throws app.ui.ContentException wrong file format
     */
    public abstract Task3 createTransfer(final @Nullable StateChangeListener listener, final long size)
        throws IOException, ContentException, StrictFormatException;

    /**
     * Aborts all transfers that involve this Item.
     */
    public void abortTransfers() {
        // Queues are keyed by this node's raw key; with no queue there is nothing to abort.
        final TransferSet set = DomainApplication.getQueue().findCacheEntry(getRawKey());
        if (set == null) return;

        // Iterates over a snapshot array so finishing a task cannot disturb the iteration.
        for (final Task3 item : set.toArray()) {
            // Only active tasks are finished; ones already done are left alone.
            if (item.isActive()) {
                item.finish(StopReason.ABORTED_BY_USER);
            }
        }
    }

    public Identified[] getShares() throws ContentException {
        try {
            return getFileItem().collectItems();
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    /** The folder the element hangs under; none for an element that heads the node space. */
    public FolderItem2 getParentItem() {
        final ElementKey groupKey = getFileItem().getOwner();
        final ElementKey objectKey = getFileItem().getPeerKey();
        if (objectKey == null) {
            return null;
        }

        return (FolderItem2) getModel().getEntryFor(groupKey, objectKey);
    }

    /**
     * Returns true if current session has access to
     * its parent folder and it is not blocked.
     *
     * @return true if current session has access to its parent folder
     * @throws ContentException in case of content error
     */
    public boolean hasShareOrAccess() throws ContentException {
        // A blocked item stays accessible only when the session-wide bypassRateLimit flag is set.
        return getFileItem().hasShareOrAccess() && (!isBlocked() || UserSession2.bypassRateLimit);
    }

    /**
     * Method used to check is file is visible on given date
     * until deleted
     *
     * @param time verification date
     * @return true if item is visible on given date until deleted. false otherwise.
     * @throws ContentException if something goes wrong
     */
    public boolean isVisibleAt(final long time) throws ContentException {
        if (time >= getStartTime())
            return hasShareOrAccess();
        return false;
    }

    public long getStartTime() {
        final long[] timeRange = getTimeRange();
        // Second-to-last entry of the time range; with the two-entry array from getTimeRange that
        // is the creation date.
        return timeRange[timeRange.length - 2];
    }

    private void listenForThumbnail(AbstractFileItem2 target) {
        final Listener2 listener = new ThumbnailListener(this);
        target.getListeners().add(listener);
    }

    /** The position given to this node by the list that reads its blobs. */
    public void setIndex(final int index) {
        this.index = index;
    }

    public byte[] readBytes(final byte type) throws ContentException {
        return readBytesAt(type, 0);
    }

    /**
     * Load the specified blob type for given node. If not available
     * load from the referenced thumbnail node.
     *
     * @param which Type of blob to load.
     * @param index Index to set to referenced node in case we have to use it
     * @return The blob or null.
     */
    public byte[] readBytesAt(final byte which, final int index) throws ContentException {
        try {
            try {
                return getFileItem().requestThumbnailSync(which).getData();
            } catch (final MetaUnavailableException unavailable) {
                final Link3 thumbRef = getFileItem().getShareInfo();
                // Without a thumbnail reference the original unavailability is rethrown.
                if (thumbRef == null) throw unavailable;

                final AbstractFileItem2 target = getModel().getNodeByRef(thumbRef);
                // The index is set on the referenced node before reading its blob.
                target.setIndex(index);
                return target.readBytes(which);
            }
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    /**
     * Whether thumbnail images can be read for this item: its own thumbnail entries, or a
     * reference to the thumbnails of another item; an item that could not be loaded or unlocked
     * has none.
     */
    public boolean hasThumbnail() {
        final FileItem item = getFileItem();
        return item != null && item.isReadable() && (item.getAccessList().containsAnyByte(false, ElementTypes.QUAD_TYPES_A) || item.getShareInfo() != null);
    }

    public ThumbnailBlob getImage(final byte which) throws ContentException {
        try {
            return getFileItem().requestThumbnailSync(which);
        } catch (final MetaUnavailableException unavailable) {
            final Link3 thumbRef = getFileItem().getShareInfo();
            if (thumbRef == null)
                throw ErrorClassifier.toErrorWithFlags(unavailable);

            final AbstractFileItem2 thumbNode = getModel().getNodeByRef(thumbRef);
            try {
                return thumbNode.getImage(which);
            } catch (final ContentException e) {
                if (!e.isTemporary()) {
                    removeBrokenThumbnail(e);
                } else {
                    listenForThumbnail(thumbNode);
                }

                // Rethrown in both cases so the caller still sees the failure.
                throw e;
            }
        } catch (final ElementException failure) {
            // Only terminal failures remove the thumbnail reference; other failures are just
            // wrapped.
            if (failure.isTerminal()) {
                removeBrokenThumbnail(failure);
            }
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    private void removeBrokenThumbnail(final Exception chained) {
        try {
            // Removal is tried only with edit permission and when the peer is at the last
            // predecessor, so an item that has changed since is left alone.
            if (hasPermission(EditElementTransaction.REQUIRED_PERMISSION) && isPeerAtPredecessor()) {
                log.info("Removing non-existent thumbnail from " + this, chained);

                final EditElementTransaction txn = new EditElementTransaction(getFileItem());
                txn.ensureListener();
                txn.registerNonBlocking();
            }
        } catch (final ContentException e) {
            // Removal is best effort; errors are logged and never reach the image request.
            log.warn("", e);
        }
    }

    /**
     * Sets description of the object. Registers operation. May finish
     * later.
     *
     * @param newDesc Description to set or an empty string to remove it.
     */
    public Transaction setDescription(String newDesc) {
        // An empty string is treated as null, so both clear the description.
        if (newDesc != null && newDesc.length() == 0) newDesc = null;
        // Registers a transaction only when the value really changes, counting null and empty as
        // equal; otherwise returns null.
        if (!CommonUtil.equalsIgnoreEmpty(getDescription(), newDesc))
            return new SetDescriptionTransaction(getFileItem(), newDesc).registerNonBlocking();
        return null;
    }

    public long getModificationDate() {
        return getFileItem().getModificationDate();
    }

    public long getModificationDateAt(final long time) {
        return getFileItem().getModificationDate();
    }

    public boolean isNewerThan(final long time) {
        return getFileItem().isModifiedAt(time);
    }

    public long getCreationDate() {
        return getFileItem().getCreationDate();
    }

    /** The company whose tree holds this item, or null. */
    public CompanyEntity getRoleInfo() {
        return getContainer().getRoleInfo();
    }

    public ShareType getVisibility() throws ContentException {
        final FolderItem2 parent = getParentItem();
        return (parent == null) ? null : parent.getVisibility();
    }

    public final void addComment(final String message) throws ContentException {
        try {
            // Null or empty messages are ignored silently.
            if ((message != null) && (message.length() > 0)) {
                new CommentEditTransaction(getFileItem(), message).registerNonBlocking();
            }
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public boolean isFavorite() throws ContentException {
        if (favoriteFlag == -1) {
            // Computed lazily once and cached until a FAVORITE change event resets it.
            favoriteFlag = getModel().getNodeSpace().getFavoritesFolder().containsItem(this) ? (byte) 1 : (byte) 0;
        }

        return favoriteFlag == 1;
    }

    public void addFavorite() throws ContentException {
        getModel().getNodeSpace().getFavoritesFolder().copyItems(new AbstractFileItem2[]{this});
    }

    public void addToCollection(ResultHandler callback) throws ContentException {
        getModel().getNodeSpace().getFavoritesFolder().copyItems(new AbstractFileItem2[]{this}, callback);
    }

    public void removeFavorite() throws ContentException {
        getModel().getNodeSpace().getFavoritesFolder().unlinkKey(getRawKey());
    }

    public int getCommentCount() {
        final ElementKey[] ids = getFileItem().getParents();
        return ids == null ? 0 : ids.length;
    }

    /**
     * Attaches the given preview image files.
     *
     * @param small  Small image file.
     * @param medium Medium image file.
     * @param large  Large image file.
     * @throws IOException If we cannot access the file.
     */
    public void attachImageFiles(final File small, final File medium, final File large) throws IOException {
        final byte[] dataSmall = StreamUtils.readFile(small);
        final byte[] dataMedium = StreamUtils.readFile(medium);
        final byte[] dataLarge = StreamUtils.readFile(large);
        // The three content-type bytes line up with the small, medium and large previews by
        // position.
        createAttachOperation(new byte[][]{dataSmall, dataMedium, dataLarge}, new byte[]{54, 53, 51});
    }

    public Transaction createAttachOperation(final byte[][] previews, final byte[] contentTypes) {
        return new ThumbnailTransaction(getFileItem(), previews, contentTypes).registerNonBlocking();
    }

    /**
     * @param thumb Thumbnail file to use.
     */
    public void attachPreview(final Link3 thumb) {
        new ThumbnailTransaction(getFileItem(), thumb).registerNonBlocking();
    }

    /** The link a shared item is reached through: its target is the share's owner folder. */
    public AbstractLink getLinkSource() throws LinkException {
        return new WrappedItem(getContainer().getSharedOwnerFolder());
    }

    public Collection<KeyPair> getLinkedPaths() {
        return getFileItem().getRelatedItems();
    }

    public boolean hasNamedKey() throws ContentException {
        return getRawKey().isNotNamed();
    }

    public boolean isKeyUnlockedWritable() {
        return getRawKey().isNotNamed() && !getRawKey().isDirectoryLike();
    }

    public CommentNode getFirstComment() throws ContentException {
        return getComment(0);
    }

    public void notifyMessage(final String message) {
        try {
            onChange(getFileItem(), Category.MESSAGE, message);
        } catch (final ContentException e) {
            // ignored
        }
    }

    public abstract long getSize() throws ContentException;

    public abstract long getSizeAt(long time);

    public abstract String formatSize(long time) throws ContentException;

    public MediaInfo getMetadata() {
        return getFileItem().getChecksum();
    }

    public void invalidateCache() {
        getModel().bindContent(getKey(), null);
    }

    public String getActionLabel(final Permission permission) {
        return Messages.getString("MItem.5");
    }

    public boolean isSpecialFolder() {
        return getOwner().isTypeTwelveOrLarge();
    }

    /**
     * @return ID of folder that contains this node.
     */
    public ElementKey getFolderId() {
        return getFileItem().getPeerKey();
    }

    public void updateTimestamp(final long time, final boolean wait) throws ServiceException {
        // Registers an update only when the item was not modified at the given time.
        if (!isNewerThan(time)) {
            // Update the time stamp.
            final ReleaseTransaction op = new ReleaseTransaction(getFileItem(), time);
            op.registerNonBlocking();
            // wait selects full completion; otherwise it only waits until the operation has
            // executed.
            if (wait) {
                op.awaitCompletion();
            } else {
                op.awaitExecution();
            }
        }
    }

    /**
     * Returns the file items of all nodes in the passed array
     *
     * @param array Nodes to get the file for.
     * @return An equivalent array containing physical file items, same indexes.
     */
    public static FileItem[] toFileArray(final AbstractFileItem2[] array) {
        final FileItem[] result = new FileItem[array.length];
        // Output index i matches input index i; a null element throws NullPointerException.
        for (int i = 0; i < result.length; i++) {
            result[i] = array[i].getFileItem();
        }
        return result;
    }

    public TransferProgress getSizeInfo() throws ContentException {
        return new TransferProgress(getSize());
    }

    public boolean isBlocked() throws ContentException {
        // For container-scoped owners a blocked container blocks the node; otherwise the item's
        // own block counts only when it is public or shared with me.
        if (getOwner().isContainerScoped() && getContainer().isBlocked()) {
            return true;
        }
        return getFileItem().isBlocked() && isPublicOrShared();
    }

    private boolean isPublicOrShared() throws ContentException {
        return isPublic() || isSharedWithMe();
    }

    public boolean isOwnedBy(final ElementKey userKey) {
        final LockList list = getFileItem().getPermissions();
        final LockEntry entry = (list == null) ? null : list.findLastNormal();
        // The owner is the last normal permission entry; no list or no entry means not owned.
        return (entry != null) && entry.getKeyId().equals(userKey);
    }

    public LockEntry getOwnerInfo() {
        if (getOwner().isContainerScoped())
            return getContainer().getOwnerInfo();

        final LockList list = getFileItem().getPermissions();
        return (list == null) ? null : list.findLastNormal();
    }

    public LockEntry getLockInfo() {
        final LockList list = getFileItem().getPermissions();
        return (list == null) ? null : list.findLastSpecial();
    }

    /**
     * @return ID of the container where this node is stored
     */
    public ElementKey getContainerId() {
        return getFileItem().getOwner();
    }

    /**
     * Convenience method for getDisplayName().
     *
     * @return inherit display name
     */
    public final String getDisplayName() {
        return getDisplayName(false);
    }

    /**
     * Convenience method for getDisplayText().
     *
     * @return display name suitable from label
     */
    public final String getShortName() {
        return getDisplayText(false);
    }

    public Path findRelativePath(final AbstractFileItem2 root) {
        if (this == root) {
            // An empty position marks reaching the root; a null from higher up means the root is
            // not an ancestor.
            return new Path();
        }

        final AbstractFileItem2 parent = getFileItem() == null ? null : getParentItem();
        final Path rootPath = parent == null ? null : parent.findRelativePath(root);
        return (rootPath == null) ? null : new Path(rootPath, getNameInfo());
    }

    public String getDisplayName(final boolean longVersion) {
        return longVersion ? getNameInfo().getName() : getNameInfo().getBaseName();
    }

    public String getDisplayText(final boolean longVersion) {
        return longVersion ? getNameInfo().getTruncatedName() : getNameInfo().getBaseNameTruncated();
    }

    public boolean isShareAccessible() throws ContentException {
        return isPublic() || isSharedWithMe();
    }

    public boolean canWrite() throws ContentException {
        try {
            // Write access needs a key for which hasNamedKey is true; deleted items then need
            // CLEAR_TRASH rather than WRITE.
            if (!hasNamedKey())
                return false;

            if (isInBin()) {
                return getFileItem().getEffectiveAccessLevel().allows(Permission.CLEAR_TRASH);
            }

            return canWriteNotRestricted() && getFileItem().getEffectiveAccessLevel().allows(Permission.WRITE);
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    protected final boolean canAddLinks() {
        // Without ADD_LINKS permission the access level is kept unchanged; with it, the blocker
        // and the reserved state decide.
        if (!getFileItem().getEffectiveAccessLevel().allows(Permission.ADD_LINKS))
            return true;

        return ((AppHolder.getInstance().getBlocker() == null) || !AppHolder.getInstance().getBlocker().isBlockedFor(this))
               && !isReserved();
    }

    protected boolean canWriteNotRestricted() {
        return ((AppHolder.getInstance().getBlocker() == null) || !AppHolder.getInstance().getBlocker().isBlockedFor(this))
               && !isReserved();
    }

    public boolean canMove() throws ContentException {
        return canWrite() && !isInBin() && isWritable();
    }

    public boolean canEditElement() throws ContentException {
        try {
            if (UserSession2.bypassRateLimit) return true;

            if (!getFileItem().getEffectiveAccessLevel().allows(Permission.EDIT_ELEMENT) || isInBin())
                return false;

            final LockEntry entry = getLockInfo();
            // Editing is allowed unless a set, locked lock entry exists and belongs to someone
            // other than the current user.
            return !(entry != null && entry.isSet() && entry.isLocked()) || entry.getKeyId()
                .equals(getModel().getNodeSpace().getOwner());
        } catch (final ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public boolean hasPermission(final Permission p) throws ContentException {
        return getAccessLevel().allows(p);
    }

    public boolean isDraggable() {
        return true;
    }

    /**
     * @return true if the item lies in the bin, as the newest version its store holds says.
     */
    public boolean isInBin() {
        return isFolder();
    }

    public long getDeletedTime() {
        // Items that are not deleted report Long.MAX_VALUE, so any time range stays open-ended.
        return isInBin() ? getFileItem().getSequence() : Long.MAX_VALUE;
    }

    /**
     * first value contains creation time, second contains deletion time of
     * given item; if no deleted time, then value will be Long.MAX_VALUE
     *
     * @return time range in which given item is valid
     */
    public long[] getTimeRange() {
        return new long[]{getCreationDate(), getDeletedTime()};
    }

    /**
     * Returns true if the peer field is at the last predecessor.
     */
    public final boolean isPeerAtPredecessor() throws ContentException {
        try {
            final Element2 source = getFileItem();
            // Reference comparison: true only when peer and predecessor are the same object.
            return source.getPeer() == source.getPredecessor();
        } catch (final ElementDeletedException e) {
            throw new ContentException(e);
        }
    }

    public final boolean isVisibleTo(final StorageNode to) throws ContentException {
        if (isPublic()) return true;

        final Container container = getContainer();
        if (container instanceof Group2)
            return ((Group2) container).hasMemberWithRole(to.getRawKey());

        return to.allowsAccessTo(this);
    }

    /**
     * @return if given item was created and deleted in given time range
     */
    public boolean isInTimeRange(final long... timeRange) throws ContentException {
        try {
            return TimedItemFilter.withinWindow(getCreationDate(), getDeletedTime(), timeRange);
        } catch (final ContentException e) {
            // Temporary errors count as outside the range instead of failing.
            if (e.isTemporary())
                return false;
            throw e;
        }
    }

    /**
     * Returns sharing information for given item.
     * @return resulting map instance
     */
    public VersionedItemMap getSharingInfo() {
        return getFileItem().getExtraData();
    }

    public String getVisibilityDescription() throws ContentException {
        if (this instanceof StorageNode) {
            return Messages.getString("FilePropertiesFacade.67");
        }

        if (isPublic()) {
            return Messages.getString("FilePropertiesFacade.68");
        }

        if (getVisibility() == null) {
            return null;
        }

        if (isSpecialFolder()) {
            // Special folders use their own wording and show "..." for visibilities not listed.
            switch (getVisibility()) {
                case PRIVATE:
                    return Messages.getString("MItem.visibility.MembersOnly");
                case PRIVATE_WITH_SHARED_SUBS:
                    return Messages.getString("MItem.visibility.MembersAndSharedSubs");
                case SHARED_BY_PASSWORD:
                    return Messages.getString("MItem.visibility.MembersAndSharedByLink");
                default:
                    return "...";
            }
        }

        switch (getVisibility()) {
            case PRIVATE:
                return Messages.getString("FilePropertiesFacade.70");
            case PRIVATE_WITH_SHARED_SUBS:
                return Messages.getString("FilePropertiesFacade.71");
            case SHARED_BY_PASSWORD:
            case SHARED: {
                final boolean sharedByAccessKey = isSharedWithMe();
                if (isCompanyView()) {
                    try {
                        final Identified[] identifieds = getShares();
                        int categoriesCounter = 0;
                        int groupsCounter = 0;
                        for (final Identified identified : identifieds) {
                            if (identified instanceof FriendsCategory) {
                                categoriesCounter++;
                            } else {
                                groupsCounter++;
                            }
                        }
                        String result = "";
                        if (sharedByAccessKey) {
                            // The share through a key is counted among the groups, so it is taken
                            // off before the group count is used.
                            --groupsCounter;
                            result += Messages.getString("FilePropertiesFacade.sharedByKey");
                        }
                        // The message changes only when more than one group is counted; with 2 the
                        // singular text is used, otherwise the count minus one, e.g. 4 shows 3.
                        if (groupsCounter > 1) {
                            // A line break is added only when some text is already there.
                            result += "".equals(result) ? result
                                      : "\n";
                            if (groupsCounter == 2) {
                                result += Messages.getString("FilePropertiesFacade.74");
                            } else {
                                result += Messages.getString("FilePropertiesFacade.shared.friends", groupsCounter - 1);
                            }
                        }
                        if (categoriesCounter > 0) {
                            result += "".equals(result) ? result
                                      : "\n";
                            if (categoriesCounter == 1) {
                                result += Messages.getString("FilePropertiesFacade.sharedWithFriendGroup");
                            } else {
                                result += Messages.getString("FilePropertiesFacade.sharedWithFriendGroups",
                                    categoriesCounter);
                            }
                        }
                        return result;
                    } catch (final ContentException e) {
                        return Messages.getString("FilePropertiesFacade.77");
                    }
                }
                return sharedByAccessKey ? Messages.getString("FilePropertiesFacade.key")
                       : Messages.getString("FilePropertiesFacade.77");
            }
            case PRIVATE_WITH_PUBLIC_SUBS:
                return Messages.getString("FilePropertiesFacade.72");
            case PRIVATE_WITH_SHARED_AND_PUBLIC_SUBS:
                return Messages.getString("FilePropertiesFacade.73");
            case SHARED_WITH_PUBLIC_SUBS:
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                return Messages.getString("FilePropertiesFacade.78");
            case PUBLIC:
                return Messages.getString("FilePropertiesFacade.79");
            default:
                throw new InvalidTypeException2();
        }
    }

    public boolean isReadOnly() {
        return false;
    }

    public boolean isLockedForEdit() throws ContentException {
        return false;
    }

    @Override
    public AbstractFileItem2 getParent() {
        return getParentItem();
    }

    @Override
    public Element2 getRawItem() {
        return getFileItem();
    }
}
