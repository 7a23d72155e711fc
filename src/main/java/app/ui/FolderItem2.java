/*
 * Wraps one tree node as a folder in the UI model and turns user actions on it (importing,
 * copying, moving, deleting, restoring, looking up and counting children) into transactions
 * against that node. Most changes build a transaction with the container's folder quota and
 * register it, either blocking or non-blocking. Some then wait for execution or completion, and
 * node errors are turned into content errors through ErrorClassifier. Copy and move run in chunks;
 * each chunk fills an old-to-new key pair map, and every mapped pair is then processed for its own
 * children. Child listing goes through activate() and a lazily created ChildrenProvider, which is
 * handed to each count and list call and fed tree node changes. The lastChild field caches the
 * most recently added or found child for repeated lookups.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

public abstract class FolderItem2 extends AbstractFileItem2 implements FileRefProvider, ModelContext {
    /**
     * Set by importFile, loadChild and resolveChild; resolveChild reuses it only after
     * isCachedMatch checks it again against this folder's current state.
     */
    private AbstractFileItem2 lastChild;
    /**
     * Created on first use by getChangeListener under the instance lock; the same instance is
     * passed to every counting and listing call and receives TreeNode changes from onChange.
     */
    private ChildrenProvider changeListener;

    public FolderItem2(Session2 session, KeyPair keyPair) {
        super(session, keyPair);
    }

    /**
     * Waits up to the given time for the children to load.
     */
    public void awaitLoaded(int timeout) throws ContentException {
        // Differs from waitForChildren only in the exception it throws: the ShareException is
        // replaced by a ContentException carrying just its message.
        try {
            getTreeNode().activateLevel(timeout);
        } catch (ShareException e) {
            throw new ContentException(e.getMessage());
        }
    }

    public TreeNode getTreeNode() {
        // Casts the superclass's stored file, so a stored file that is not a TreeNode fails here
        // with a ClassCastException.
        return (TreeNode) super.getFile();
    }

    public TreeNode getHandle() {
        return getTreeNode();
    }

    /**
     * Synchronized on this folder; the cast means a child that is not a FolderItem2 fails with a
     * ClassCastException.
     */
    public synchronized FolderItem2 getItemAt(int index) {
        return (FolderItem2) super.getChildAt(index);
    }

    public synchronized FolderItem2 getItemRefAt(int index) {
        return (FolderItem2) super.getChildRefAt(index);
    }

    @Override
    public String getDisplayName(boolean showKeys) {
        // The showKeys argument is ignored; keys are always requested from the superclass.
        return super.getDisplayName(true);
    }

    @Override
    public void onChange(Element2 o, Category category, Object details) {
        // Only changes whose source is a TreeNode reach the change listener, but every change is
        // still passed on to the superclass.
        TreeNode source = o instanceof TreeNode ? (TreeNode) o : null;
        if (source != null) {
            getChangeListener().onUpdate(source);
        }
        super.onChange(o, category, details);
    }

    /**
     * Synchronized so that concurrent callers share one provider instead of each creating their
     * own.
     */
    protected synchronized ChildrenProvider getChangeListener() {
        if (changeListener == null) {
            changeListener = new ChildrenProvider(this);
        }
        return changeListener;
    }

    @Override
    protected boolean shouldEmbedInUrl() throws ContentException {
        // Embedding is needed when the superclass asks for it or when any child resolves to an
        // offline item.
        if (super.shouldEmbedInUrl()) {
            return true;
        }
        // The listing includes link entries; a child that fails to resolve is skipped rather than
        // ending the check.
        for (AbstractLink link : getChildren(isContainerItem())) {
            try {
                AbstractFileItem2 child = link.resolve();
                if (child.isOffline()) {
                    return true;
                }
            } catch (ContentException e) {
            }
        }
        return false;
    }

    protected ElementKey getLinkTarget() {
        // No link target at this level; the method always returns null here.
        return null;
    }

    /** The folder this folder is stored in. */
    public FolderItem2 getContainingFolder() {
        // Returns getParentItem(), so this is null wherever the parent item is null.
        return getParentItem();
    }

    /** Whether the folder at id may be opened from here; the root folder of the tree decides. */
    public boolean canAccessFolder(ElementKey id) {
        return getContainer().canAccessFolder(id);
    }

    /** True when the folder is stored in the tree of a group. */
    public boolean isInGroup() {
        return getContainer() instanceof Group2;
    }

    /** Only entry folders carry shared keys; any other folder has no special subfolders. */
    public boolean hasSpecialSubfolders() {
        return false;
    }

    /** The share password, inherited from the containing folder. */
    public Password2 getSharePassword() {
        // Climbs one level per call; this implementation never answers by itself, so the value
        // comes from the first ancestor whose class overrides the method.
        return getContainingFolder().getSharePassword();
    }

    public final Password2 getTreeRoot() {
        // The owner group's password takes precedence; without a group the password stored in the
        // node's content is used, which must then be an EncryptedFolder.
        Password2 group = getOwnerGroup();
        if (group == null) {
            return ((EncryptedFolder) getTreeNode().getContent()).getStoredPassword();
        }
        return group;
    }

    /**
     * Imports a local file and blocks. With testRelatedInfo it waits for full completion,
     * otherwise only until execution. The entry is disposed once the transaction has run, or at
     * once when creating the transaction fails.
     */
    public ElementKey importFile(File source, String name, CancellableMonitor m, boolean testRelatedInfo) throws IOException, InterruptedException, ContentException, InvalidFileNameException, StorageQuotaException, UserException, ServiceException, TaskAbortException {
        // The entry is owned by this method: the finally block below disposes it when the
        // transaction could not be created, and the later finally disposes it after waiting.
        FileEntry2 entry = new FileEntry2(source);
        // createChecked validates the name before any transaction exists, so a bad name fails
        // while nothing needs cleaning up yet.
        FileName childName = FileName.createChecked(name);
        AddFileTransaction t = null;
        try {
            t = AddFileTransaction.create(getContainer().getFolderQuota(), (SharedFolder) getTreeNode(), null, childName, entry, m, false, false);
        } catch (ElementDeletedException e) {
            // A folder deleted meanwhile is reported through ErrorClassifier; an oversize file
            // becomes a UserException.
            throw ErrorClassifier.toErrorWithFlags(e);
        } catch (ExceededMaxFileSizeException e2) {
            throw new UserException(e2, false);
        } finally {
            if (t == null) {
                entry.dispose();
            }
        }
        try {
            // Registered as blocking, then awaited to the depth chosen by testRelatedInfo.
            t.registerBlocking();
            if (testRelatedInfo) {
                t.awaitCompletion();
            } else {
                t.awaitExecution();
            }
        } finally {
            entry.dispose();
        }
        // The result key is wrapped through the model and cached as lastChild, so an immediate
        // findChild for the new name can be answered from the cache.
        this.lastChild = (AbstractFileItem2) wrapHandle(t.getResultItem());
        return t.getResultItem();
    }

    /**
     * Unlike importFile this method never disposes the given entry, and it waits only for
     * execution. The deduplication offset, canceller and lock flag go straight to the transaction.
     */
    public AbstractFileItem2 loadChild(FileName name, BaseEntry file, int deduplicationOffset, Cancellable canceller, boolean locked, CancellableMonitor progress) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException, NameExistsException {
        try {
            AddFileTransaction transaction = AddFileTransaction.createWithOptions(getContainer().getFolderQuota(), (SharedFolder) getTreeNode(), null, name, file, progress, deduplicationOffset, canceller, locked, true);
            transaction.registerBlocking();
            transaction.awaitExecution();
            this.lastChild = (AbstractFileItem2) wrapHandle(transaction.getResultItem());
            return this.lastChild;
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    public AddFileTransaction fetchOperation(FileEntry3 detachedChild) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        // Shortcut with no handler, monitor or schedule and the final flag set to true.
        return startOperation(detachedChild, null, null, null, true);
    }

    public AddFileTransaction startOperation(FileEntry3 detachedChild, ResultHandler resultHandler, CancellableMonitor monitor, Long scheduledTime, boolean itemCompleteListener) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        // The child name comes from the entry's own name through createFromTruncated.
        return startOperationAs(detachedChild, FileName.createFromTruncated(detachedChild.getName()), resultHandler, monitor, scheduledTime, itemCompleteListener);
    }

    public AddFileTransaction startOperationAs(FileEntry3 detachedChild, FileName name, ResultHandler resultHandler, CancellableMonitor monitor, Long scheduledTime, boolean itemCompleteListener) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        if (name == null) {
            // Same fallback as startOperation, so callers may pass null to keep the entry's own
            // name.
            name = FileName.createFromTruncated(detachedChild.getName());
        }
        try {
            AddFileTransaction transaction = AddFileTransaction.create(getContainer().getFolderQuota(), (SharedFolder) getTreeNode(), scheduledTime, name, detachedChild, monitor, false, itemCompleteListener);
            // The handler is attached before registration, so it is in place before the
            // transaction can run; the caller decides whether to wait on the returned transaction.
            transaction.setListener(resultHandler);
            transaction.registerNonBlocking();
            return transaction;
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    /**
     * Replaces the content of an existing versioned file with a partial replace transaction, with
     * a deduplication offset of 0 and no canceller, and returns without waiting.
     */
    public Transaction startBulkOperation(VersionedFile file, FileEntry3 newFile, boolean setKeys, ResultHandler resultHandler, CancellableMonitor monitor, Long scheduledTime, boolean fireCreation) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        try {
            Transaction t = ReplaceFileTransaction.createPartial(getContainer().getFolderQuota(), (SharedFolder) getTreeNode(), scheduledTime, file, setKeys, newFile, 0, null, fireCreation, monitor);
            t.setListener(resultHandler);
            t.registerNonBlocking();
            return t;
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    /**
     * Blocking form of startBulkOperation, always raising the creation flag. newFile is disposed
     * here only when the transaction could not be created; otherwise this method leaves it alone.
     */
    public void runBulkOperation(VersionedFile file, BaseEntry newFile, boolean setKeys, int deduplicationOffset, Cancellable canceller, CancellableMonitor monitor) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException, FailedTransactionException {
        Transaction t = null;
        try {
            t = ReplaceFileTransaction.createPartial(getContainer().getFolderQuota(), (SharedFolder) getTreeNode(), null, file, setKeys, newFile, deduplicationOffset, canceller, true, monitor);
            t.registerBlocking();
            t.awaitExecution();
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        } finally {
            if (t == null) {
                newFile.dispose();
            }
        }
    }

    @Override
    public void refresh() {
        // The tree node is refreshed before the superclass; a failure in either is swallowed, and
        // a failure in the first also skips super.refresh().
        try {
            getTreeNode().refresh();
            super.refresh();
        } catch (ContentException e) {
        } catch (ElementException e2) {
        }
    }

    // Hands the entries to the runner in chunks of at most maxChunk; only the last call is flagged as final.
    private Transaction batchCopy(int maxChunk, List<FileItem> new_children, FileName[] fileNameArr, QueryRunner caller) throws ContentException, StorageQuotaException {
        List<FileItem> chunk;
        while (new_children.size() > maxChunk) {
            // Takes the names for the head chunk from the front of the array. For example, 250
            // items with a limit of 100 are run as 100, 100 and a final 50, with the names split
            // the same way.
            FileName[] names = fileNameArr == null ? null : (FileName[]) ArrayUtil.copyInto(fileNameArr, 0, new FileName[maxChunk]);
            // The rest of the names is copied into a new, shorter array for the next round; a null
            // array stays null throughout.
            fileNameArr = fileNameArr == null ? null : (FileName[]) ArrayUtil.copyInto(fileNameArr, maxChunk, new FileName[(fileNameArr.length - maxChunk)]);
            chunk = new_children.subList(0, maxChunk);
            // Sublists are views, so the caller's list must not change while chunking runs.
            // Exactly maxChunk items skip the loop and go out as one final call, and an empty list
            // still produces one final call.
            new_children = new_children.subList(maxChunk, new_children.size());
            caller.run(chunk, names, false);
        }
        // Only the final call's transaction is returned; the earlier calls' results are dropped.
        return caller.run(new_children, fileNameArr, true);
    }

    /**
     * Copies the given entries into this folder and returns the last non-null transaction
     * produced, including those from nested copies.
     */
    protected Transaction copyItems(DataSource data, ProgressItem progress, FileName[] names, AbstractLink... items) throws ContentException, ErrorMessage, StorageQuotaException {
        Transaction resultingTransaction = null;
        if (progress != null) {
            progress.setSubTask(Messages.getString("task.copying.to.plural", Integer.valueOf(items.length), getNameInfo()));
        }
        // All links are resolved up front, before any filtering or copying starts.
        AbstractLink.resolveArray(items);
        ItemLink2[] links = AbstractLink.filterItemLinks(items);
        if (links.length > 0) {
            // In this class receiveLinks rejects any non-empty array, so a copy that contains link
            // entries fails here unless a subclass accepts links.
            receiveLinks(data, ItemLink2.createLinks(getModel(), links));
        }
        if (items.length > links.length) {
            ArrayList<FileItem> fileItems = new ArrayList<>(items.length - links.length);
            for (AbstractLink link : items) {
                if (!(link instanceof ItemLink2)) {
                    AbstractFileItem2 subFolder = link.resolve();
                    // The returned child is discarded; the call is made only for what it does to
                    // the resolved item.
                    subFolder.getChildAt(0);
                    // Only items of the same kind as this folder (folder versus non-folder by
                    // isFolder) are copied; the others are dropped without notice.
                    if (subFolder.isFolder() == isFolder()) {
                        fileItems.add(subFolder.getFile());
                    }
                }
            }
            // copyBatch fills this map with one entry per copied item, keyed by the source key
            // pair with the new key pair as value.
            Map<KeyPair, KeyPair> mappings = new HashMap<>();
            resultingTransaction = copyBatch(data, mappings, names, fileItems);
            List<AbstractLink> childLinks = null;
            // Each copied pair gets a nested copy: the source's children are listed with a timeout
            // of 0, which may return a partial list, and are copied into the new folder without
            // name overrides.
            for (Map.Entry<KeyPair, KeyPair> mapping : mappings.entrySet()) {
                FolderItem2 target = (FolderItem2) getModel().getEntryByRef((KeyPair) mapping.getValue());
                FolderItem2 source = (FolderItem2) getModel().getEntryByRef((KeyPair) mapping.getKey());
                childLinks = source.getChildrenWithin(source.isFolder(), true, 0);
                Transaction copyTransaction = target.copyItems(data, progress, null, (AbstractLink[]) childLinks.toArray(new AbstractLink[childLinks.size()]));
                if (copyTransaction != null) {
                    resultingTransaction = copyTransaction;
                }
            }
        }
        if (progress != null) {
            // Progress advances by the number of items passed to this call, so nested copies add
            // their own counts.
            progress.worked(items.length);
            progress.check();
        }
        return resultingTransaction;
    }

    Transaction copyBatch(final DataSource data, final Map<KeyPair, KeyPair> mappings, FileName[] names, List<FileItem> new_children) throws ContentException, StorageQuotaException {
        // Chunks of 100 match the assertion in copyChunk; the runner ignores the last flag and
        // returns each chunk's copy transaction.
        return batchCopy(100, new_children, names, new QueryRunner() {
            @Override
            public Transaction run(List<FileItem> chunk, FileName[] chunkNames, boolean last) throws ContentException, StorageQuotaException {
                return copyChunk(data, mappings, chunkNames, chunk);
            }
        });
    }

    private Transaction copyChunk(DataSource data, Map<KeyPair, KeyPair> mapping, FileName[] inNames, List<FileItem> children) throws ContentException, StorageQuotaException {
        assert children.size() <= 100;
        // The planner turns the requested children and names into three parallel lists (sources,
        // target names and new keys), which become the copy transaction's arguments.
        ElementFilter planner = new ElementFilter(data, this, inNames, children, null);
        planner.execute();
        FileItem[] sources = (FileItem[]) planner.getEntries().toArray(new FileItem[0]);
        FileName[] names = (FileName[]) planner.getTargetIds().toArray(new FileName[0]);
        ElementKey[] newKeys = (ElementKey[]) planner.getPermissions().toArray(new ElementKey[0]);
        // If the planner keeps nothing, no transaction is made and null is returned; batchCopy
        // hands that on when this is the final chunk.
        if (sources.length <= 0) {
            return null;
        }
        CopyItemsTransaction copyTrans = new CopyItemsTransaction(getContainer().getFolderQuota(), getTreeNode(), names, newKeys, sources);
        // The listener is ensured before registration; the blocking wait means the copy map is
        // complete when it is merged into the caller's map.
        copyTrans.ensureListener();
        copyTrans.registerBlocking();
        copyTrans.awaitExecution();
        mapping.putAll(copyTrans.getCopyMap());
        return copyTrans;
    }

    protected Transaction receiveLinks(DataSource data, RecordEntry[] newChildren) throws ContentException, ErrorMessage {
        // This base folder accepts no links: an empty array gives null, and any entry raises an
        // ErrorMessage naming this folder.
        if (newChildren.length > 0) {
            throw new ErrorMessage(Messages.getString("Error.MParent.receivelinks.error", getNameString()));
        }
        return null;
    }

    public final Transaction moveItems(DataSource data, DropType operation, CancellableMonitor dragMonitor, AbstractLink[] items) throws FacadeFailure, ContentException, ErrorMessage, StorageQuotaException {
        // Same as the five-argument form with no name overrides.
        return moveItems(data, operation, dragMonitor, null, items);
    }

    public Transaction moveItems(DataSource data, DropType operation, CancellableMonitor dragMonitor, FileName[] inNames, AbstractLink[] items) throws FacadeFailure, ContentException, ErrorMessage, StorageQuotaException {
        assert inNames == null || AbstractLink.filterItemLinks(items).length == 0;
        // A single item whose key is this folder's own key is refused before anything is resolved.
        if (items.length == 1 && items[0].getLinkKey().equals(getRawKey())) {
            throw new ErrorMessage(Messages.getString("Error.FileMovement.error.self", getNameInfo()));
        }
        // Names, when given, must be parallel to items and contain no nulls; this is checked only
        // by assertions.
        assert inNames == null || inNames.length == items.length;
        if (inNames != null) {
            for (FileName fileName : inNames) {
                assert fileName != null;
            }
        }
        // Every link is resolved before the operation type is examined, so a resolution failure
        // stops the call before any change is made.
        for (AbstractLink link : items) {
            link.resolve();
        }
        if (operation == DropType.LINK) {
            // Linking hands all items to receiveLinks, which in this class refuses any non-empty
            // array.
            return receiveLinks(data, ItemLink2.createLinks(getModel(), items));
        }
        for (AbstractLink item : items) {
            if (!(item instanceof ItemLink2)) {
                AbstractFileItem2 child = item.resolve();
                child.getChildAt(0);
                if (child instanceof FolderItem2) {
                    // A folder is refused when this target lies within it according to isWithin,
                    // and when it has this folder's own key.
                    if (isWithin((FolderItem2) child)) {
                        throw new ErrorMessage(Messages.getString("Error.FileMovement.error.child", child.getNameInfo(), getNameInfo()));
                    } else if (getRawKey().equals(child.getRawKey())) {
                        throw new ErrorMessage(Messages.getString("Error.FileMovement.error.self", child.getNameInfo()));
                    }
                }
            }
        }
        if (operation == DropType.COPY) {
            return copyItems(data, dragMonitor, inNames, items);
        }
        assert operation == DropType.MOVE;
        FolderItem2 source = null;
        // Every item is expected to come from one source folder; this is only asserted, and the
        // first item's folder is the one used.
        for (AbstractLink item : items) {
            if (source == null) {
                source = item.getFolder();
            } else {
                assert source == item.getFolder() : "Source folder different than item's parent: " + source + " != " + item.getFolder();
            }
        }
        assert source != null;
        // The move runs only when this folder's element id equals that of the first item; any
        // other case ends in FacadeFailure.
        if (getElementId().equals(items[0].getElementId())) {
            return moveFromFolder(source, data, inNames, items);
        }
        throw new FacadeFailure();
    }

    protected Transaction moveFromFolder(FolderItem2 source, DataSource data, @Nullable FileName[] names, AbstractLink... items) throws ContentException, StorageQuotaException {
        // Moving within the same folder or the same tree node does nothing and returns null.
        if (source == this || source.getTreeNode().equals(getTreeNode())) {
            return null;
        }
        Transaction resultingTransaction = null;
        List<RecordEntry> newLinks = new ArrayList<>(AbstractLink.countItemLinks(items));
        List<FileItem> newSubs = new ArrayList<>(items.length - newLinks.size());
        for (AbstractLink item : items) {
            if (item instanceof ItemLink2) {
                // Link items travel as copies of their record entries; every other item is
                // resolved and sent as its file.
                newLinks.add(((ItemLink2) item).getLink().copyEntry());
            } else {
                AbstractFileItem2 subFolder = item.resolve();
                subFolder.getChildAt(0);
                newSubs.add(subFolder.getFile());
            }
        }
        Map<KeyPair, KeyPair> mappings = new HashMap<>();
        // Chunks of 1000 fill mappings from old to new key pairs, the same way copyItems does.
        resultingTransaction = copyAcrossFolders(data, mappings, (SharedFolder) source.getTreeNode(), names, newSubs, newLinks);
        List<AbstractLink> deleteList = new ArrayList<>();
        for (Map.Entry<KeyPair, KeyPair> mapping : mappings.entrySet()) {
            FolderItem2 target = (FolderItem2) getModel().getEntryByRef((KeyPair) mapping.getValue());
            FolderItem2 oldSource = (FolderItem2) getModel().getEntryByRef((KeyPair) mapping.getKey());
            List<AbstractLink> oldChildren = oldSource.getChildren(oldSource.isFolder());
            // Each moved folder's children are moved on from the old folder into its new
            // counterpart, one level per recursive call.
            Transaction moveTransaction = target.moveFromFolder(oldSource, data, null, (AbstractLink[]) oldChildren.toArray(new AbstractLink[oldChildren.size()]));
            if (moveTransaction != null) {
                resultingTransaction = moveTransaction;
            }
            try {
                // The old folder is queued for removal only when its node passes checkAccess; a
                // node error during the check ends the move.
                if (oldSource.getTreeNode().checkAccess()) {
                    deleteList.add(new WrappedItem(oldSource));
                }
            } catch (ElementException f) {
                throw ErrorClassifier.toErrorWithFlags(f);
            }
        }
        // Runs on the source folder through deleteItems, that is in MOVE_TO_BIN mode stamped with
        // the current time; an empty list yields null and leaves the previous result in place.
        Transaction substTransaction = source.deleteItems(null, false, deleteList);
        if (substTransaction != null) {
            resultingTransaction = substTransaction;
        }
        return resultingTransaction;
    }

    private Transaction copyAcrossFolders(DataSource data, Map<KeyPair, KeyPair> mapping, SharedFolder fromFolder, @Nullable FileName[] inNames, List<FileItem> new_children, @Nullable List<RecordEntry> new_links) throws ContentException, StorageQuotaException {
        // Links are passed whole to the callback, not chunked; only the file items are split into
        // groups of 1000.
        return batchCopy(1000, new_children, inNames, new ChildCopyCallback2(this, data, mapping, fromFolder, new_links));
    }

    final Transaction copyAcrossChunk(DataSource data, Map<KeyPair, KeyPair> mapping, SharedFolder fromFolder, @Nullable FileName[] inNames, List<FileItem> children, @Nullable List<RecordEntry> links) throws ContentException, StorageQuotaException {
        assert children.size() <= 1000;
        // Unlike copyChunk, the planner also receives the link records and returns them as a
        // separate list.
        ElementFilter planner = new ElementFilter(data, this, inNames, children, links);
        planner.execute();
        FileItem[] childNodes = (FileItem[]) planner.getEntries().toArray(new FileItem[0]);
        RecordEntry[] linkNodes = (RecordEntry[]) planner.getItems().toArray(new RecordEntry[0]);
        FileName[] names = (FileName[]) planner.getTargetIds().toArray(new FileName[0]);
        ElementKey[] newKeys = (ElementKey[]) planner.getPermissions().toArray(new ElementKey[0]);
        // Null is returned only when neither file items nor links are left to move.
        if (childNodes.length <= 0 && linkNodes.length <= 0) {
            return null;
        }
        try {
            MoveTransaction2 moveTrans = new MoveTransaction2(getContainer().getFolderQuota(), fromFolder, (SharedFolder) getTreeNode(), childNodes, linkNodes, names, newKeys);
            moveTrans.ensureListener();
            moveTrans.registerBlocking();
            moveTrans.awaitExecution();
            // Merged after a blocking execution, so moveFromFolder sees every old-to-new pair once
            // this chunk returns.
            mapping.putAll(moveTrans.getMoveMap());
            return moveTrans;
        } catch (ElementException f) {
            throw ErrorClassifier.toErrorWithFlags(f);
        }
    }

    public EntryNode getChildNamed(String path) throws ContentException {
        // The string is wrapped as a FileName directly, without the checks that createChecked
        // applies in importFile.
        return getChildByPath(new FileName(path), 0);
    }

    /**
     * The time is passed to the folder creation; 0 stamps the new folder with the current time.
     */
    public EntryNode getChildByPath(FileName name, long timeout) throws ContentException {
        // Runs a folder creation transaction with a no-op handler and waits for execution only.
        return fetchChild(name, timeout, 0, new NoOpResultHandler());
    }

    public EntryNode loadChildByPath(FileName name) throws ContentException, ServiceException {
        // Waits for full completion rather than execution, and attaches no handler.
        CreateFolderTransaction fetchTransaction = createFetch(name, 0, 0, null);
        fetchTransaction.awaitCompletion();
        return (EntryNode) wrapHandle(fetchTransaction.getResult());
    }

    public EntryNode fetchChild(FileName name, long timeout, long interval, ResultHandler handler) throws ContentException {
        CreateFolderTransaction fetchTransaction = createFetch(name, timeout, interval, handler);
        fetchTransaction.awaitExecution();
        return (EntryNode) wrapHandle(fetchTransaction.getResult());
    }

    public CreateFolderTransaction createFetch(FileName name, long timeout, long interval, ResultHandler handler) throws ContentException {
        try {
            // The listener is attached before the non-blocking registration; the caller chooses
            // how long to wait.
            CreateFolderTransaction fetchTransaction = new CreateFolderTransaction((SharedFolder) getTreeNode(), name, timeout);
            fetchTransaction.setListener(handler);
            fetchTransaction.registerNonBlocking();
            return fetchTransaction;
        } catch (ElementDeletedException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    @Override
    public boolean isShared() throws ContentException {
        try {
            // Node errors become content errors through ErrorClassifier.
            return getTreeNode().isShared();
        } catch (ElementException f) {
            throw ErrorClassifier.toErrorWithFlags(f);
        }
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Task3 createTransfer(@Nullable StateChangeListener callback, long timeout) throws ContentException {
        // The result is discarded; the call only precedes the child walk.
        getItemAt(0);
        // getChildItems(false) yields only non-folder children, so each file gets its own transfer
        // and subfolders are not entered.
        for (AbstractFileItem2 child : getChildItems(false)) {
            try {
                child.createTransfer(callback, timeout);
            } catch (IOException e) {
                if (callback != null) {
                    // An IOException is reported to the callback as FAILED with a null task, and
                    // the loop goes on with the next child.
                    callback.onStateChanged(null, TaskState3.FAILED, e);
                }
            } catch (StrictFormatException e2) {
            }
        }
        // Always returns null; results reach the caller only through the callback.
        return null;
    }

    public boolean exists(FileName name) throws ContentException {
        try {
            // Goes through resolveChild, so a successful check also replaces the cached lastChild.
            findChild(name);
            return true;
        } catch (LocationException e) {
            return false;
        } catch (InterruptedException e2) {
            // The interrupt flag is restored before the unchecked rethrow, so callers further up
            // can still see it.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e2);
        }
    }

    public AbstractFileItem2 findChild(FileName path) throws InterruptedException, LocationException, ContentException {
        return resolveChild(new ItemFilter2(path));
    }

    public AbstractFileItem2 resolveChild(ItemFilter2 filter) throws InterruptedException, LocationException, ContentException {
        // The field is read once into a local, so the checks and the return use the same object
        // even if another thread replaces the field.
        AbstractFileItem2 cachedChild = this.lastChild;
        if (isCachedMatch(filter, cachedChild)) {
            // A cached child is rebound to this folder's current host and node before being
            // returned.
            cachedChild.bindHandler(getTreeNode().getHost(), getTreeNode());
            return cachedChild;
        }
        try {
            // A miss searches the node with a timeout of 10000, and the found child becomes the
            // new cached child.
            FileItem child = getTreeNode().findChildAt(filter, 10000);
            this.lastChild = getModel().getNodeFor(child);
            return this.lastChild;
        } catch (NoMatchFoundException e) {
            throw new LocationException(e, this);
        } catch (ShareException e2) {
            throw new ContentException(e2);
        }
    }

    private boolean isCachedMatch(ItemFilter2 filter, AbstractFileItem2 cachedChild) {
        try {
            // All checks use the local copy; any lookup error counts as no match.
            if (cachedChild != null && filter.matches(cachedChild.getFile()) && cachedChild.getFolderId().equals(getRawKey()) && getTreeNode().getAccessList().containsEntry(cachedChild.getRawKey())) {
                return true;
            }
            return false;
        } catch (ContentException e) {
            return false;
        }
    }

    public AbstractFileItem2 getChildByPath2(Path path) throws InterruptedException, NoMatchFoundException, ContentException {
        // Long.MAX_VALUE is passed as the principal key.
        return findByPathWithin(path, Long.MAX_VALUE);
    }

    public AbstractFileItem2 findByPathWithin(Path path, long principalKey) throws InterruptedException, NoMatchFoundException, ContentException {
        // An empty path names this folder itself.
        if (path.length() == 0) {
            return this;
        }
        assert path.length() > 0;
        FileName firstPart = path.getFirst();
        // Looks up one segment per level. For a/b/c, a is found here, b/c goes to a's
        // findByPathWithin, then c, and the item found for c is returned.
        AbstractFileItem2 child = resolveChild(new KeyedItemFilter(firstPart, principalKey));
        if (path.length() == 1) {
            // With the debug flag set, a file leaf is returned only when it holds a lock for the
            // principal key; otherwise the lookup fails with LocationException.
            if (BuildFlags.debugFlag) {
                if (child instanceof FileNode2) {
                    FileNode2 ref = (FileNode2) child;
                    if (ref.hasLock(principalKey)) {
                        return ref;
                    }
                    throw new LocationException(firstPart, this);
                }
                return child;
            }
            return child;
        }
        assert path.length() >= 2;
        if (child instanceof FolderItem2) {
            return ((FolderItem2) child).findByPathWithin(path.withoutFirst(), principalKey);
        }
        // A folder is needed for each segment that is not the last, so a file in the middle of the
        // path ends the lookup.
        throw new LocationException(firstPart, this);
    }

    /**
     * Only the tree node lookup runs under the lock. If it throws, activation is retried later
     * through the task queue; a folder whose element could not be loaded has no tree node and is
     * left as it is. Otherwise a reload is scheduled with a 2000 timeout for folders not yet
     * activated.
     */
    public void activate() {
        TreeNode sFolder;
        synchronized (this) {
            try {
                sFolder = getTreeNode();
            } catch (ContentException e2) {
                TaskExecutor.SHARED.submit(new ScheduledStarter(this));
                return;
            }
        }
        // The count and schedule run outside the lock; an ElementException from counting is
        // swallowed, and no reload is scheduled then.
        if (sFolder != null && !sFolder.isActivated()) {
            try {
                int unFreeze = sFolder.countChildrenIn(true, getChangeListener());
                TaskExecutor.SHARED.scheduleWithTimeout(0, 2000, new ReloadRunnable2(this, sFolder, unFreeze));
            } catch (ElementException e) {
            }
        }
    }

    /**
     * Waits up to the given time for this folder's children to load.
     */
    public void waitForChildren(int timeout) throws ShareException {
        // The ShareException propagates unchanged, unlike in awaitLoaded.
        getTreeNode().activateLevel(timeout);
    }

    public ArrayList<ElementKey> getLinkedItems() {
        // Without an item container the result is null, not an empty list.
        ItemContainer container = getTreeNode().getTree();
        if (container == null) {
            return null;
        }
        RecordEntry[] children = container.getAllItems();
        ArrayList<ElementKey> items = new ArrayList<>(children.length);
        for (RecordEntry entry : children) {
            // The owner key of each record entry is collected in container order.
            items.add(entry.getOwnerKey());
        }
        return items;
    }

    public void fetchChildrenAsync(boolean containers, ValueSink<Collection<ElementKey>> callback) {
        // The flag chooses between containers and other children; results arrive later through the
        // callback.
        getTreeNode().loadInto(getTreeNode().getHost(), new CollectionCallback<>(this, callback, containers));
    }

    public final List<AbstractLink> getChildrenWithin(boolean folders, boolean links, int timeout) {
        try {
            // A load that does not finish in time is logged, and whatever is already known is
            // returned, so callers may receive a subset.
            getTreeNode().activateLevel(timeout);
        } catch (ShareException e) {
            log.warn("Could not get all children of {} within {}ms, returning subset.", toString(), Integer.valueOf(timeout));
        }
        return listCached(folders, links);
    }

    public final List<AbstractLink> listChildren(boolean folders, boolean links) throws ContentException {
        // Activation comes first, then the listing that registers the change listener.
        activate();
        return listLoaded(folders, links);
    }

    public final List<AbstractFileItem2> getChildItems(boolean load_files) throws ContentException {
        try {
            TreeNode item = getTreeNode();
            // Readable nodes are activated; others are waited on for up to 3000 before listing.
            if (item.isReadable()) {
                activate();
            } else {
                waitForChildren(3000);
            }
            List<AbstractLink> children = getChildrenWithin(load_files, false, 3000);
            ArrayList<AbstractFileItem2> items = new ArrayList<>(children.size());
            LinkEnumerator iter = new LinkEnumerator(children);
            while (iter.hasMoreElements()) {
                // Each child is resolved and probed; the probe result is discarded.
                AbstractFileItem2 it = iter.nextItem().resolve();
                try {
                    it.getChildRefAt(0);
                    // With load_files false only non-folder children are kept; with true every
                    // resolved child is kept.
                    if (load_files || !it.isFolder()) {
                        items.add(it);
                    }
                } catch (ContentException failure) {
                    // Temporary and no-write-access failures only leave that child out; any other
                    // failure aborts the listing.
                    if (!failure.isTemporary() && !failure.isNoWriteAccess()) {
                        throw failure;
                    }
                }
            }
            return items;
        } catch (ShareException e) {
            throw new ContentException(e.getMessage());
        }
    }

    private final List<AbstractLink> listLoaded(boolean folders, boolean links) throws ContentException {
        // Uses the listener-based listing; listCached below uses the default listing without a
        // listener.
        List<AbstractLink> items = wrapChildren(queryChildrenWithCache(folders, getTreeNode()));
        if (links) {
            // addLinks appends to this same list and returns it.
            return addLinks(items);
        }
        return items;
    }

    private final List<AbstractLink> listCached(boolean folders, boolean links) {
        List<AbstractLink> items = wrapChildren(queryChildren(folders, getTreeNode()));
        if (links) {
            return addLinks(items);
        }
        return items;
    }

    /**
     * SneakyThrows lets whatever toErrorWithFlags produces propagate even though this method and
     * its callers listCached and getChildrenWithin declare no exceptions.
     */
    @SneakyThrows
    protected Collection<ElementKey> queryChildren(boolean folders, TreeNode sharedFolder) {
        try {
            return sharedFolder.listChildrenDefault(folders, null);
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    protected Collection<ElementKey> queryChildrenWithCache(boolean folders, TreeNode sharedFolder) throws ContentException {
        try {
            // An empty type array is passed here, whereas getChildrenByFilter passes the caller's
            // types.
            return sharedFolder.listChildren(folders, getChangeListener(), new byte[0]);
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public List<AbstractLink> getChildren(boolean files) throws ContentException {
        // Links are always included; the flag is passed through as the first argument of
        // listChildren.
        return listChildren(files, true);
    }

    public List<AbstractLink> getChildrenByFilter(boolean folders, byte... childTypesForCache) throws ContentException {
        // The same activation as listChildren, but the node is queried with the caller's child
        // types and no links are added.
        activate();
        Collection<ElementKey> children = null;
        try {
            children = getTreeNode().listChildren(folders, getChangeListener(), childTypesForCache);
            return wrapChildren(children);
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    protected List<AbstractLink> wrapChildren(Collection<ElementKey> children) {
        List<AbstractLink> items = new ArrayList<>(children.size());
        for (ElementKey key : children) {
            // Directory-like keys are wrapped directly; other keys are paired with the node's
            // owner first. The result keeps the input's order and size.
            items.add(key.isDirectoryLike() ? new WrappedItem(this, key) : new WrappedItem(this, new KeyPair(getTreeNode().getOwner(), key)));
        }
        return items;
    }

    public List<AbstractLink> addLinks(List<AbstractLink> items) {
        // Changes and returns the given list; without a container it is returned unchanged.
        ItemContainer container = getTreeNode().getTree();
        if (container != null) {
            RecordEntry[] recordEntryArr = container.getItems();
            int length = recordEntryArr.length;
            int i = 0;
            while (i < length) {
                // Record entries of the container are appended first, then the items behind its
                // links.
                items.add(new ItemLink2(this, recordEntryArr[i]));
                i++;
            }
            ItemLink[] itemLinkArr = container.getLinks();
            int length2 = itemLinkArr.length;
            int i2 = 0;
            while (i2 < length2) {
                items.add(new ItemLink2(this, itemLinkArr[i2].getItem()));
                i2++;
            }
        }
        return items;
    }

    @Override
    public int countChildren() throws ContentException {
        // Activation runs before the count, so the change listener is registered on the node.
        activate();
        try {
            return getTreeNode().countChildrenIn(isContainerItem(), getChangeListener());
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    @Override
    public Integer getChildCount() {
        // Boxes countChildren(), including its activation step.
        return Integer.valueOf(countChildren());
    }

    public boolean hasChildren() throws ContentException {
        try {
            // Unlike countChildren and hasPersistentChildren, this check does not activate the
            // folder first.
            return getTreeNode().hasChild(isContainerItem(), getChangeListener());
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    public boolean hasPersistentChildren() throws ContentException {
        activate();
        try {
            // Only children of the partition types are considered.
            return getTreeNode().hasChildOfType(isContainerItem(), getChangeListener(), ElementTypes.PARTITION_TYPES);
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    @Override
    public TransferProgress getSizeInfo() throws ContentException {
        // Uses the default timeout from TransferProgress.
        return calculateSizeWithin(TransferProgress.defaultTimeout());
    }

    public TransferProgress calculateSizeWithin(long millis) throws ContentException {
        activate();
        // The accumulator carries its own timeout, so the recursive walk stops once it expires.
        TransferProgress sizeAcc = new TransferProgress();
        sizeAcc.setTimeoutMillis(millis);
        accumulateSize(sizeAcc);
        return sizeAcc;
    }

    private void accumulateSize(TransferProgress sizeAcc) throws ContentException {
        // A walk that has timed out or reaches an unreadable node stops at this level without an
        // error.
        if (sizeAcc.checkTimeout() && getTreeNode().isReadable()) {
            LinkEnumerator iter = new LinkEnumerator(listChildren(isContainerItem(), true));
            while (iter.hasMoreElements()) {
                AbstractLink subEntry = iter.nextItem();
                try {
                    // Entries whose link key type is 19 are skipped.
                    if (subEntry.getLinkKey().getElementType() != 19) {
                        AbstractFileItem2 item = subEntry.resolve();
                        if (item instanceof FolderItem2) {
                            // A folder with link key type 18 is logged with a stack trace but
                            // still counted.
                            if (subEntry.getLinkKey().getElementType() == 18) {
                                log.error("calculateSize", new Exception("Strange key: " + item + ", " + item.getRawKey() + ", " + subEntry.getLinkKey()));
                            }
                            ((FolderItem2) item).accumulateSize(sizeAcc);
                            sizeAcc.addItem();
                        } else if (item instanceof FileNode2) {
                            sizeAcc.addBytes(1);
                            sizeAcc.addTotal(((FileNode2) item).getSize());
                        }
                    }
                } catch (ContentException failure) {
                    // A child that fails to resolve marks the result as timed out, which
                    // formatSize shows with a leading "> ".
                    sizeAcc.setTimedOut(true);
                }
            }
        }
    }

    public boolean isContainerItem() {
        return isFolder();
    }

    /**
     * Returns the child count, not a byte size.
     */
    @Override
    public long getSize() throws ContentException {
        activate();
        TreeNode node = getTreeNode();
        if (node == null) {
            // A missing node is reported with the error returned by getError().
            throw ErrorClassifier.toErrorWithFlags(getError());
        }
        try {
            return node.countChildrenIn(isContainerItem(), getChangeListener());
        } catch (ElementException failure) {
            throw ErrorClassifier.toErrorWithFlags(failure);
        }
    }

    @Override
    public long getSizeAt(long size) {
        // Always throws; folder sizes are not computed through this method.
        throw new InternalStateException();
    }

    @Override
    public String formatSize(long size) throws ContentException {
        // Only Long.MAX_VALUE asks for a folder summary; any other value gives null.
        if (size != Long.MAX_VALUE) {
            return null;
        }
        TransferProgress sizeInfo = getSizeInfo();
        if (sizeInfo == null) {
            return null;
        }
        StringBuffer sBuf = new StringBuffer();
        if (sizeInfo.isTimedOut()) {
            sBuf.append("> ");
        }
        // The count shown is getDone() plus getItems(); for example 3 and 2 show 5.
        sBuf.append(StringUtil.toNonBreakingSpaces(Messages.getString("MParent.items", Long.valueOf(sizeInfo.getDone() + sizeInfo.getItems()))));
        sBuf.append(" ");
        // Two spaces separate the count from the size, and the closing parenthesis is added after
        // the space conversion.
        sBuf.append(" ").append(StringUtil.toNonBreakingSpaces("(" + Formatter.formatSize(sizeInfo.getSize())) + ")");
        return sBuf.toString();
    }

    public Transaction deleteItem(boolean isBin, AbstractLink item) throws InterruptedException, ServiceException {
        // Runs with a NullMonitor in place of a caller's monitor.
        return deleteItemWith(new NullMonitor(), isBin, item);
    }

    public final Transaction deleteItemWith(ReportingMonitor monitor, boolean isBin, AbstractLink item) {
        return deleteItems(monitor, isBin, Collections.singletonList(item));
    }

    public Transaction deleteItems(ReportingMonitor monitor, boolean isBin, List<AbstractLink> items) {
        // Delete mode MOVE_TO_BIN, stamped with the current time.
        return deleteItemsMode(monitor, DeleteMode.MOVE_TO_BIN, Clock2.now(), isBin, items);
    }

    @SneakyThrows
    public Transaction deleteItemsMode(ReportingMonitor monitor, DeleteMode fMode, long fTime, boolean fIsBin, List<AbstractLink> items) {
        // A null or empty list, or mode NONE, does nothing and returns null.
        if (items != null && items.size() > 0 && fMode != DeleteMode.NONE) {
            // Moving to the bin is not done here for folder-type items; null is returned with
            // nothing deleted, the same rule deleteNodes applies.
            if (fMode == DeleteMode.MOVE_TO_BIN && isFolder()) {
                return null;
            }
            // Keys are sorted into one list per resolved mode; link records go to records, and
            // folders to be emptied recursively go to itemDelete.
            ArrayList<ElementKey> directDelete = new ArrayList<>();
            ArrayList<ElementKey> removeFromBin = new ArrayList<>();
            ArrayList<ElementKey> moveToBin = new ArrayList<>();
            ArrayList<RecordEntry> records = new ArrayList<>();
            ArrayList<AbstractLink> itemDelete = new ArrayList<>();
            ContentException failure = null;
            LinkEnumerator iter = new LinkEnumerator(items);
            while (iter.hasMoreElements()) {
                AbstractLink subEntry = iter.nextItem();
                // Target links contribute only their link record, which is deleted only in the
                // DIRECT batch.
                if (subEntry instanceof TargetLink) {
                    records.add(((ItemLink2) subEntry).getLink());
                    continue;
                }
                AbstractFileItem2 item = subEntry.resolve();
                try {
                    item.getChildRefAt(20000);
                    if (item instanceof EntryNode) {
                        // Entry nodes are told before any transaction is created.
                        item.fireEvent(Category.ABOUT_TO_BE_DELETED, null);
                    }
                    DeleteMode fResolved;
                    try {
                        fResolved = item.resolveAction(fMode);
                    } catch (ContentException e) {
                        // The requested mode is kept when the item refuses for lack of write
                        // access during a DIRECT delete, or on any failure while removing from the
                        // bin; other failures are rethrown.
                        if ((!e.isNoWriteAccess() || fMode != DeleteMode.DIRECT) && fMode != DeleteMode.REMOVE_FROM_BIN) {
                            throw e;
                        }
                        fResolved = fMode;
                    }
                    // NONE and any mode outside the three cases put the key into no list.
                    DeleteMode fResolved2 = resolveDeleteMode(fMode, subEntry, fResolved);
                    switch (fResolved2) {
                        case DIRECT:
                            directDelete.add(subEntry.getRawKey());
                            break;
                        case MOVE_TO_BIN:
                            moveToBin.add(subEntry.getRawKey());
                            break;
                        case REMOVE_FROM_BIN:
                            removeFromBin.add(subEntry.getRawKey());
                            break;
                        default:
                            break;
                    }
                    if (item instanceof FolderItem2) {
                        itemDelete.add(new WrappedItem(this, subEntry.getKey()));
                        // A password-protected entry node whose container holds clearances also
                        // gets a non-blocking share transaction with an empty first list.
                        if ((item instanceof EntryNode) && ((EntryNode) item).hasPassword()) {
                            GroupElement ses = (GroupElement) item.getContainer().getFile();
                            List<ElementKey> shared = ses.getCacheHolder().getClearances();
                            if (shared.size() > 0) {
                                new ShareGroupTransaction((SharedFolder) item.getFile(), new ArrayList<>(), shared).registerNonBlocking();
                            }
                        }
                    }
                } catch (ContentException failure2) {
                    // An item already gone is still sent along: to REMOVE_FROM_BIN in that mode,
                    // otherwise to DIRECT.
                    if (failure2.isDeleted()) {
                        if (fMode == DeleteMode.REMOVE_FROM_BIN) {
                            removeFromBin.add(subEntry.getRawKey());
                            continue;
                        }
                        directDelete.add(subEntry.getRawKey());
                        continue;
                    }
                    // Other failures are remembered and thrown only after the batches below have
                    // run, so one bad item does not stop the rest; only the last failure is kept.
                    failure = failure2;
                }
            }
            Transaction recurse = null;
            for (AbstractLink sub : itemDelete) {
                try {
                    FolderItem2 target = (FolderItem2) sub.resolve();
                    target.waitForChildren(20000);
                    DeleteMode iChildMode = resolveDeleteMode(fMode, sub, target.resolveAction(fMode));
                    // Children are fetched with a timeout of 0; folders are included unless the
                    // child mode is MOVE_TO_BIN.
                    Transaction t = target.deleteItemsMode(monitor, iChildMode, fTime, fIsBin, target.getChildrenWithin(DeleteMode.MOVE_TO_BIN != iChildMode, false, 0));
                    // Transactions from removing out of the bin are never taken as the result.
                    if (t != null && fMode != DeleteMode.REMOVE_FROM_BIN) {
                        recurse = t;
                    }
                } catch (ContentException innerError) {
                    // Temporary failures and already deleted folders are skipped; any other
                    // failure ends the call at once.
                    if (!innerError.isTemporary() && !innerError.isDeleted()) {
                        throw innerError;
                    }
                } catch (ShareException e2) {
                    throw new ContentException(e2);
                }
            }
            if (monitor != null) {
                monitor.worked(items.size());
                monitor.setSubTask(Messages.getString("MParent.DeletingItems", Integer.valueOf(items.size()), getDisplayName()));
                monitor.check();
            }
            // Batches run in the order MOVE_TO_BIN, DIRECT and REMOVE_FROM_BIN; each result
            // becomes the next call's aggregator, and link records travel only with DIRECT.
            Transaction trans = deleteBatch(deleteBatch(deleteBatch(recurse, monitor, moveToBin, new ArrayList<RecordEntry>(), DeleteMode.MOVE_TO_BIN, fTime, fIsBin), monitor, directDelete, records, DeleteMode.DIRECT, fTime, fIsBin), monitor, removeFromBin, new ArrayList<RecordEntry>(), DeleteMode.REMOVE_FROM_BIN, fTime, fIsBin);
            if (failure != null) {
                throw failure;
            }
            return trans;
        }
        return null;
    }

    protected DeleteMode resolveDeleteMode(DeleteMode fMode, AbstractLink subEntry, DeleteMode iMode) {
        // NONE turns into DIRECT only when removing from the bin, on a folder-type item whose node
        // is detached and no longer lists the entry.
        if (fMode == DeleteMode.REMOVE_FROM_BIN && iMode == DeleteMode.NONE && !getTreeNode().isAttached() && !getTreeNode().getAccessList().containsEntry(subEntry.getRawKey()) && isFolder()) {
            return DeleteMode.DIRECT;
        }
        return iMode;
    }

    protected Transaction deleteBatch(Transaction aggregator, ReportingMonitor monitor, List<ElementKey> new_children, ArrayList<RecordEntry> new_links, DeleteMode fMode, long fTime, boolean fIsBin) throws ContentException {
        // Splits into chunks of 1000, for example 2500 keys as 1000, 1000 and 500; the links go
        // only with the last chunk.
        while (new_children.size() > 1000) {
            List<ElementKey> chunk = new_children.subList(0, 1000);
            new_children = new_children.subList(1000, new_children.size());
            Transaction t = deleteBatch(aggregator, monitor, chunk, new ArrayList<>(), fMode, fTime, fIsBin);
            // Results from removing out of the bin never replace the aggregator.
            if (fMode != DeleteMode.REMOVE_FROM_BIN) {
                aggregator = t;
            }
        }
        if (monitor != null) {
            // The monitor is checked before each batch is sent.
            monitor.check();
        }
        if (new_children.size() > 0 || new_links.size() > 0) {
            Transaction t2 = deleteNodes((ElementKey[]) new_children.toArray(new ElementKey[0]), new_links.toArray(new RecordEntry[0]), fMode, fTime);
            if (t2 != null) {
                try {
                    if (false) throw (SilentAbortException) null; // the awaited transaction throws its failure unchecked
                    // A SilentAbortException here is ignored and processing continues.
                    t2.awaitExecution();
                } catch (SilentAbortException e) {
                }
                if (fMode == DeleteMode.REMOVE_FROM_BIN) {
                    // Removal from the bin is awaited to completion here, while other modes hand
                    // their transaction back as the result.
                    t2.awaitCompletion();
                } else {
                    aggregator = t2;
                    if (BuildFlags.debugFlag) {
                        // Full completion is awaited only with the debug flag; otherwise, with a
                        // monitor and the bin flag set, the waiter polls every 10.
                        t2.awaitCompletion();
                    } else if (monitor != null && fIsBin) {
                        aggregator.getContext().getWaiter().setPollInterval(10);
                    }
                }
            }
        }
        return aggregator;
    }

    protected Transaction deleteNodes(ElementKey[] nodes, RecordEntry[] links, DeleteMode fMode, long fTime) throws ContentException {
        // Two empty arrays give null without a transaction.
        if (links.length == 0 && nodes.length == 0) {
            return null;
        }
        switch (fMode) {
            case DIRECT:
                try {
                    // Direct deletion is the only mode that removes link records.
                    DeleteTransaction deleteTransaction = new DeleteTransaction(getTreeNode(), nodes, links);
                    deleteTransaction.registerNonBlocking();
                    return deleteTransaction;
                } catch (ElementException failure) {
                    throw ErrorClassifier.toErrorWithFlags(failure);
                }
            case MOVE_TO_BIN:
                assert links.length == 0;
                // Folder-type items are never trashed; null is returned.
                if (isFolder()) {
                    return null;
                }
                try {
                    // The trash transaction carries the deletion time passed in by the caller.
                    TrashTransaction trashTransaction = TrashTransaction.trash(getTreeNode(), fTime, nodes);
                    trashTransaction.registerNonBlocking();
                    return trashTransaction;
                } catch (ElementException failure2) {
                    throw ErrorClassifier.toErrorWithFlags(failure2);
                }
            case REMOVE_FROM_BIN:
                try {
                    assert links.length == 0;
                    RecycleBinFolder deletedParent = getContainer().getSharedOwnerFolder();
                    deletedParent.getItemAt(0);
                    // The bin belongs to the container's shared owner folder; when that folder is
                    // this one, null is passed in place of this node.
                    DeleteItemsTransaction unlinkTrans = new DeleteItemsTransaction(deletedParent.getBinFolder(), this == deletedParent ? null : getTreeNode(), nodes);
                    unlinkTrans.registerNonBlocking();
                    return unlinkTrans;
                } catch (LinkException e) {
                    throw new InvalidTypeException2(e);
                }
            default:
                // NONE and any other mode are refused with InvalidTypeException2.
                throw new InvalidTypeException2();
        }
    }

    public void createLink(RecordEntry link, FileName newName) {
        // Registered without waiting; the caller is not told when it finishes.
        new RenameFolderTransaction(getTreeNode(), link, newName).registerNonBlocking();
    }

    public void transferTo(AbstractFileItem2 item, FileName name, CommandMode commandMode) throws InterruptedException, FacadeFailure, AbortException, ContentException, StorageQuotaException {
        try {
            Transaction transaction = new RenameFileTransaction(item.getOwner(), item.getRawKey(), getTreeNode(), name);
            // With metadata enabled, a visible file renamed to a valid type from an invalid one
            // first has the rename executed at once; the thumbnail transaction then takes its
            // place.
            if (AddFileTransaction2.isMetadataEnabled() && (item instanceof FileNode2) && item.isVisibleInList() && AddFileTransaction2.isValidFlag(FileTypes.typeOf(name)) && !AddFileTransaction2.isValidFlag(FileTypes.typeOf(item.getNameInfo()))) {
                ResourceFile resourceFile = new ResourceFile((FileNode2) item);
                transaction.applyMode(CommandMode.EXECUTE);
                transaction = ThumbnailTransaction.create(getContainer().getFolderQuota(), (VersionedFile) item.getFile(), resourceFile);
            }
            // Whichever transaction is current receives the caller's mode.
            transaction.applyMode(commandMode);
        } catch (ElementException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    @Override
    public FolderView2[] getChildHandles(boolean load_files) throws ContentException {
        // The flag is passed to getChildren, so link entries are included.
        return ItemGroup.wrap(getChildren(load_files));
    }

    @Override
    public FolderType getContext() {
        return null;
    }

    public Source wrapHandle(ElementKey key) {
        // The model resolves the key in the context of this folder's tree node.
        return getModel().getEntryForNode(getTreeNode(), key);
    }

    public boolean allowsSubfolders() throws ContentException {
        return false;
    }

    public abstract boolean supportsPreview();

    public void flushAll() throws ServiceException, ContentException {
        try {
            ((SharedFolder) getTreeNode()).refresh();
        } catch (ElementException e) {
            throw ErrorClassifier.toErrorWithFlags(e);
        }
    }

    public void restoreItems(boolean containers, Collection<AbstractLink> children) throws InterruptedException, ContentException {
        assert !isFolder();
        if (children.size() > 0) {
            AbstractLink.resolveAll(children);
            TrashTransaction transaction = null;
            try {
                // The keys are untrashed with a time of 0, and the transaction is awaited to
                // execution before any recursion.
                transaction = TrashTransaction.untrash(getTreeNode(), 0, AbstractLink.getKeys(children));
            } catch (ElementException e) {
                throw ErrorClassifier.toErrorWithFlags(e);
            }
            transaction.registerNonBlocking();
            transaction.awaitExecution();
            if (containers) {
                for (AbstractLink item : children) {
                    // Items with deletable keys are treated as folders and their children restored
                    // recursively.
                    if (item.getRawKey().isDeletable()) {
                        FolderItem2 folder = (FolderItem2) item.resolve();
                        folder.restoreItems(true, folder.listChildren(true, false));
                    }
                }
            }
        }
        // Every given item, restored now or not, gets a RESTORED event when it is an entry node.
        for (AbstractLink item : children) {
            AbstractFileItem2 child = item.resolve();
            if (child instanceof EntryNode) {
                child.fireEvent(Category.RESTORED, child.getFile());
            }
        }
    }

    public FileName uniqueName(String baseName) {
        // The base name is sanitized first, then copy names are tried until one is free; each
        // check goes through exists and so updates lastChild.
        FileName name = FileName.createSanitized(baseName);
        while (true) {
            try {
                if (!exists(name)) {
                    return name;
                }
                name = name.createCopyName();
            } catch (ContentException e) {
                // A lookup failure ends the search with a fixed message name instead of a checked
                // one.
                return FileName.createUnchecked(Messages.getString("MParent.9"));
            }
        }
    }

    @Override
    public FileItem getFile() {
        // Returns the same object as getTreeNode(), so superclass code sees the folder's node.
        return getTreeNode();
    }

    @Override
    public Source getChildRefAt(int index) {
        // Both child accessors route to the synchronized, FolderItem2-casting forms above.
        return getItemRefAt(index);
    }

    @Override
    public Source getChildAt(int index) {
        return getItemAt(index);
    }

    @Override
    public Element2 getTreeNodeElement() {
        return getTreeNode();
    }
}
