/*
 * An EntryNode over a favorites node. It keeps the FavoriteSet from the latest change event for
 * containsItem(). Link and copy drops become a FavoriteTransaction and direct deletes an
 * ExtraFilesTransaction, each registered non-blocking and returned. A raw key of element type 16
 * marks the root favorites folder; other folders build transactions against that root's node as
 * well as their own. unlinkKey() removes a key from this node and, through FolderVisitor, from
 * nodes reached by its access list.
 */
package app.ui;

import java.util.ArrayList;

public class FolderLink extends EntryNode {
    /**
     * Null until onChange() sees a non-null node; containsItem() reports false until then.
     */
    private FavoriteSet filter;

    public FolderLink(Session2 session, KeyPair keyPair) {
        super(session, keyPair);
    }

    public FavoritesNode getFolderNode() {
        return (FavoritesNode) super.getTreeNode();
    }

    public boolean isRootFolder() {
        return getRawKey().getElementType() == 16;
    }

    public boolean containsItem(AbstractFileItem2 item) {
        boolean z;
        // Only the root favorites folder may be asked; the assert below enforces it.
        if (!isRootFolder()) {
            z = false;
        } else {
            z = true;
        }
        assert z;
        // True only when a set is known and holds the item's raw key.
        if (this.filter == null || !this.filter.contains(item.getRawKey())) {
            return false;
        }
        return true;
    }

    public boolean isSearchable() {
        return false;
    }

    public FolderLink childFolder(String str) throws ContentException {
        // The superclass result is cast, so every child of a FolderLink must itself be a
        // FolderLink.
        return (FolderLink) super.getChildNamed(str);
    }

    public FolderLink childFolderAt(FileName fileName, long timeout, long interval, ResultHandler handler) throws ContentException {
        return (FolderLink) super.fetchChild(fileName, timeout, interval, handler);
    }

    @Override
    public boolean supportsPreview() {
        return false;
    }

    @Override
    public boolean isParentInBin() {
        return false;
    }

    @Override
    public ElementKey getElementId() {
        return getRawKey();
    }

    @Override
    public void onChange(Element2 element, Category category, Object obj) {
        FavoritesNode node = (FavoritesNode) element;
        // The superclass handles the event first, even for a null element; only a non-null node
        // replaces the cached set.
        super.onChange(node, category, obj);
        if (node != null) {
            this.filter = node.getFavoriteSet();
        }
    }

    @Override
    public Transaction moveItems(DataSource source, DropType dropType, CancellableMonitor monitor, FileName[] fileNameArr, AbstractLink[] links) throws FacadeFailure, ContentException, ErrorMessage, StorageQuotaException {
        // MOVE goes to the superclass; LINK and COPY resolve every link and copy the items.
        if (dropType != DropType.LINK && dropType != DropType.COPY) {
            assert dropType == DropType.MOVE;
            return super.moveItems(source, dropType, monitor, fileNameArr, links);
        }
        AbstractFileItem2[] items = new AbstractFileItem2[links.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = links[i].resolve();
        }
        return copyItems(items);
    }

    public Transaction copyItems(AbstractFileItem2[] items) throws ContentException {
        return copyItems(items, null);
    }

    public Transaction copyItems(AbstractFileItem2[] items, ResultHandler handler) throws ContentException {
        FileItem[] files = new FileItem[items.length];
        for (int i = 0; i < items.length; i++) {
            files[i] = items[i].getFile();
        }
        // The root folder needs only its own node; any other folder also names the favorites root
        // node.
        FavoriteTransaction transaction = isRootFolder() ? new FavoriteTransaction(getFolderNode(), files) : new FavoriteTransaction(getModel().getNodeSpace().getFavoritesFolder().getFolderNode(), getFolderNode(), files);
        if (handler != null) {
            transaction.setListener(handler);
        }
        transaction.registerNonBlocking();
        return transaction;
    }

    @Override
    protected Transaction deleteNodes(ElementKey[] keys, RecordEntry[] entries, DeleteMode deleteMode, long j) throws ContentException {
        // Only DIRECT deletion is expected; null entries become an empty list.
        assert deleteMode == DeleteMode.DIRECT;
        ArrayList keyList = new ArrayList<>(keys.length);
        for (ElementKey key : keys) {
            keyList.add(key);
        }
        ArrayList entryList = new ArrayList<>(entries == null ? 0 : entries.length);
        if (entries != null) {
            for (RecordEntry entry : entries) {
                entryList.add(entry);
            }
        }
        ExtraFilesTransaction od = ExtraFilesTransaction.create(getModel().getNodeSpace().getFavoritesFolder().getFolderNode(), getFolderNode(), keyList, entryList);
        od.registerNonBlocking();
        return od;
    }

    public void unlinkKey(ElementKey key) {
        removeChildKey(getFolderNode(), key);
    }

    void removeChildKey(FavoritesNode node, ElementKey key) {
        // Removes every tree item for the key in one transaction, then visits the access list's
        // entries with a FolderVisitor that calls back here for each node.
        if (node.getTree() != null && node.getTree().hasItem(key)) {
            ExtraFilesTransaction.create(getFolderNode(), node, null, node.getTree().findAllItems(key)).registerNonBlocking();
        }
        node.getAccessList().forEachEntry(getFolderNode(), new FolderVisitor(this, key), getFolderNode().getTypeTag());
    }

    @Override
    public SharedFolder getFolder() {
        return getFolderNode();
    }

    @Override
    public EntryNode fetchChild(FileName fileName, long timeout, long interval, ResultHandler handler) throws ContentException {
        return childFolderAt(fileName, timeout, interval, handler);
    }

    @Override
    public EntryNode getChildNamed(String str) throws ContentException {
        return childFolder(str);
    }

    /**
     * The handle, file, raw item and folder accessors all return the same favorites node.
     */
    @Override
    public TreeNode getHandle() {
        return getFolderNode();
    }

    @Override
    public FileItem getFile() {
        return getFolderNode();
    }

    @Override
    public Element2 getRawItem() {
        return getFolderNode();
    }
}
