package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Browser node over a link of the cloud model. The link is resolved to its item on demand; model
 * events of the item are passed on to the node's change and delete listeners.
 */
public class ResourceNode<T extends AbstractFileItem2> implements FileNode3 {
    private static final Logger log = LoggerFactory.getLogger(ResourceNode.class);

    private final AbstractLink link;
    private final List<FileEventListener> changeListeners = new CopyOnWriteArrayList<FileEventListener>();
    private final List<FileEventListener> deleteListeners = new CopyOnWriteArrayList<FileEventListener>();
    private boolean bridged;

    public ResourceNode(AbstractLink link) {
        assert link != null;
        this.link = link;
    }

    /**
     * Folders become ContainerNodes and files FileNodeWrappers; other items a plain ResourceNode.
     */
    public static ResourceNode<?> wrapNode(AbstractLink link) {
        AbstractFileItem2 item = link.resolve();
        if (item instanceof FolderItem2) {
            return new ContainerNode<FolderItem2>(link);
        }
        if (item instanceof FileNode2) {
            return new FileNodeWrapper(link);
        }
        return new ResourceNode<AbstractFileItem2>(link);
    }

    public static ResourceNode<?> wrapItem(AbstractFileItem2 item) {
        return item == null ? null : wrapNode(new WrappedItem(item));
    }

    public static <F extends FolderItem2> ContainerNode<F> wrapFolder(F folder) {
        return folder == null ? null : new ContainerNode<F>(new WrappedItem(folder));
    }

    public static List<ResourceNode<?>> wrapAll(List<AbstractLink> links) {
        List<ResourceNode<?>> result = new ArrayList<ResourceNode<?>>(links.size());
        for (AbstractLink link : links) {
            result.add(wrapNode(link));
        }
        return result;
    }

    public AbstractLink getNativeItem() {
        return link;
    }

    @SuppressWarnings("unchecked")
    public T getItem() {
        return (T) link.resolve();
    }

    /** The source attached to the link, such as a request or comment shown in its place. */
    public StringSource getHandle() {
        return link.getListener();
    }

    /** Owner and element key of the link. */
    public OwnerElementAdapter getLocation2() {
        return new OwnerElementAdapter(link.getKey());
    }

    /** Cached content of a file item. */
    public ManagedFile getInfo() throws ContentException {
        AbstractFileItem2 item = getItem();
        if (!(item instanceof FileNode2)) {
            throw new ContentException("No content for " + item);
        }
        return ((FileNode2) item).getCache();
    }

    public boolean isReadOnlyItem() {
        return getItem().isReadOnly();
    }

    public boolean isSystemItem() throws ContentException {
        return getItem().isSpecialFolder();
    }

    /** True when the item lies in a group's container, which then is the repository. */
    public boolean isShared2() {
        return getItem().getContainer() instanceof Group2;
    }

    /**
     * Starts fetching the item's content unless a transfer is already running; true when the
     * content is on its way.
     */
    public boolean tryRetrieve(boolean restart) {
        AbstractFileItem2 item = getItem();
        if (item.isTransferActive() && !restart) {
            return true;
        }
        try {
            if (!item.isDownloadAllowed()) {
                return false;
            }
            item.createTransfer(null, item.getSize());
            return true;
        } catch (Exception e) {
            log.warn("Could not retrieve {}", item, e);
            return false;
        }
    }

    /** Drops the item's cached state and tells the listeners that its content changed. */
    public void refreshItem() {
        getItem().invalidateCache();
        fireEvent(Category.CONTENT_CHANGED, null);
    }

    @Override
    public FileName getPath() {
        return link.getDisplayItem();
    }

    @Override
    public String getDisplayName(boolean shortName) {
        return link.getDisplayName(shortName);
    }

    @Override
    public RemoteNode getParentFolder() {
        return wrapFolder(link.getFolder());
    }

    @Override
    public long getSize() {
        try {
            return getItem().getSize();
        } catch (ContentException e) {
            log.debug("No size for {}", link, e);
            return 0;
        }
    }

    @Override
    public long getModificationDate() {
        AbstractFileItem2 item = getItem();
        return item.getFileItem() == null ? 0 : item.getModificationDate();
    }

    @Override
    public void setPermissions(int timeout) throws ContentException, InterruptedException {
        getItem().waitFor(timeout);
    }

    /** Cloud items keep the time the store gives them. */
    @Override
    public void setLastModified(long lastModified) {
    }

    @Override
    public byte getStatus() {
        return getItem().getKind();
    }

    @Override
    public Path getSecondaryRef() throws ContentException {
        return getItem().getPath();
    }

    @Override
    public Path getPrimaryRef() throws ContentException {
        return getItem().awaitPath();
    }

    @Override
    public long getCreationDate() {
        return getItem().getCreationDate();
    }

    @Override
    public String getLocation() {
        return link.getNameString();
    }

    @Override
    public boolean isReadable() {
        return getItem().isVisible();
    }

    /** What the file view offers for deletion: an item whose element is still there; the delete itself asks for the role. */
    @Override
    public boolean isShared() {
        return !getItem().isDeleted();
    }

    @Override
    public boolean isLocked() {
        try {
            return getItem().isLockedForEdit();
        } catch (ContentException e) {
            return false;
        }
    }

    @Override
    public Role2 getAttributes() throws ContentException {
        return getItem().getAccessLevel();
    }

    /** The key of the repository the item is stored in. */
    @Override
    public TypedElement getStorage() {
        return getRepository().getLocalStorage();
    }

    @Override
    public TypedElement getLocalStorage() {
        return getLocation2();
    }

    @Override
    public ShareType getUsage() throws ContentException {
        return getItem().getVisibility();
    }

    @Override
    public boolean isWritable() {
        return getItem().isWritable();
    }

    @Override
    public boolean isDeletable() throws ContentException {
        return link.canMove();
    }

    /**
     * Whether the node may be copied (FileView.isPublic, the copy action and the drag read it so),
     * as a device's file may: an item that is not deleted. Its star is the item's isFavorite.
     */
    @Override
    public boolean isFavorite() {
        return !getItem().isInBin();
    }

    @Override
    public boolean isHidden() {
        return !getItem().isVisibleInList();
    }

    @Override
    public String getQualifiedName(boolean inFolder) {
        return inFolder ? getPath().getTruncatedName() : getPath().getBaseNameTruncated();
    }

    /** The container (group or account root) holding the item. */
    @Override
    public RemoteNode getRepository() {
        return wrapFolder(getItem().getContainer());
    }

    @Override
    public RemoteNode getRootFolder() {
        return getRepository();
    }

    @Override
    public void fireEvent(Category category, Object data) {
        for (FileEventListener listener : changeListeners) {
            listener.onFileEvent(this, category, data);
        }
        if (category == Category.DELETED) {
            for (FileEventListener listener : deleteListeners) {
                listener.onFileEvent(this, category, data);
            }
        }
    }

    @Override
    public void addChangeListener(FileEventListener listener) {
        listenToModel();
        changeListeners.add(listener);
    }

    @Override
    public void removeChangeListener(FileEventListener listener) {
        changeListeners.remove(listener);
    }

    @Override
    public void addDeleteListener(FileEventListener listener) {
        listenToModel();
        deleteListeners.add(listener);
    }

    @Override
    public void removeDeleteListener(FileEventListener listener) {
        deleteListeners.remove(listener);
    }

    private synchronized void listenToModel() {
        if (!bridged) {
            bridged = true;
            link.addListener(new Listener2() {
                @Override
                public void onEvent(Source source, Category category, Object data) {
                    fireEvent(category, data);
                }
            });
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResourceNode && ((ResourceNode<?>) obj).link.equals(link);
    }

    @Override
    public int hashCode() {
        return link.hashCode();
    }

    @Override
    public String toString() {
        return link.toString();
    }
}
