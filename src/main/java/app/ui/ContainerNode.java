package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Browser node over a folder of the cloud model: lists, looks up, creates, moves and removes the
 * folder's children.
 */
public class ContainerNode<T extends FolderItem2> extends ResourceNode<T> implements RemoteNode, Node3 {
    private static final Logger log = LoggerFactory.getLogger(ContainerNode.class);

    public ContainerNode(AbstractLink link) {
        super(link);
    }

    public T getFolder() {
        return getItem();
    }

    public void awaitLoaded(int timeout) throws ContentException {
        try {
            getFolder().waitForChildren(timeout);
        } catch (ShareException e) {
            throw new ContentException(e);
        }
    }

    public boolean isEmptyFolder() throws ContentException {
        return !getFolder().hasChildren();
    }

    @Override
    public FileNode3[] getChildren(boolean onlyReadable, byte... onlyTypes) throws ContentException {
        List<AbstractLink> links = onlyTypes == null || onlyTypes.length == 0
                ? getFolder().getChildren(true)
                : getFolder().getChildrenByFilter(true, onlyTypes);
        List<FileNode3> result = new ArrayList<FileNode3>(links.size());
        for (ResourceNode<?> node : wrapAll(links)) {
            if (!onlyReadable || node.isReadable()) {
                result.add(node);
            }
        }
        return result.toArray(new FileNode3[result.size()]);
    }

    @Override
    public boolean canRead() {
        return getFolder().isExpandable();
    }

    @Override
    public boolean hasChildren() throws ContentException {
        return getFolder().hasChildren();
    }

    @Override
    public boolean canAccess(FileName accessPoint) throws ContentException {
        return getFolder().exists(accessPoint);
    }

    /** The child of that name, or null when there is none. */
    @Override
    public FileNode3 lookup(FileName accessPoint) throws ContentException, InterruptedException {
        try {
            return wrapItem(getFolder().findChild(accessPoint));
        } catch (LocationException e) {
            return null;
        }
    }

    /** Removes the given nodes from this folder. */
    @Override
    public void attach(ReportingMonitor monitor, FileNode3... targets) throws ContentException {
        List<AbstractLink> links = new ArrayList<AbstractLink>(targets.length);
        for (FileNode3 target : targets) {
            links.add(((ResourceNode<?>) target).getNativeItem());
        }
        Transaction t = getFolder().deleteItems(monitor, false, links);
        if (t != null) {
            t.awaitExecution();
        }
        fireEvent(Category.GENERAL, null);
    }

    /**
     * Uploads the file under the given name; with update an existing file of that name gets the
     * file as its new version.
     */
    @Override
    public FileNode3 create(FileEntry3 file, FileName accessPoint, CancellableMonitor monitor, boolean update)
            throws IOException, InterruptedException, ContentException {
        FolderItem2 folder = getFolder();
        try {
            AbstractFileItem2 existing = update ? lookupItem(accessPoint) : null;
            if (existing != null && existing.getRawItem() instanceof VersionedFile) {
                folder.startBulkOperation((VersionedFile) existing.getRawItem(), file, false, null, monitor, null, true)
                        .awaitExecution();
                return wrapItem(existing);
            }
            AddFileTransaction t = folder.startOperationAs(file, accessPoint, null, monitor, null, false);
            t.awaitExecution();
            return wrapItem((AbstractFileItem2) folder.wrapHandle(t.getResultItem()));
        } catch (StorageQuotaException e) {
            throw new ContentException(e);
        } catch (ExceededMaxFileSizeException e) {
            throw new ContentException(e);
        }
    }

    private AbstractFileItem2 lookupItem(FileName name) throws ContentException, InterruptedException {
        try {
            return getFolder().findChild(name);
        } catch (LocationException e) {
            return null;
        }
    }

    /** Moves a node of the same storage into this folder by relinking it. */
    @Override
    public void link(DataProvider provider, FileNode3 target) throws ContentException, ErrorMessage {
        try {
            Transaction t = getFolder().moveItems((DataSource) provider.getDataSource(), DropType.MOVE,
                    new NullMonitor(), new AbstractLink[] { ((ResourceNode<?>) target).getNativeItem() });
            if (t != null) {
                t.awaitExecution();
            }
        } catch (FacadeFailure e) {
            throw new ContentException(e);
        } catch (StorageQuotaException e) {
            throw new ContentException(e);
        }
    }

    @Override
    public void transfer(DataProvider provider, DropType mode, CancellableMonitor monitor, FileNode3[] cleanTargets)
            throws IOException, InterruptedException, ContentException, ErrorMessage {
        if (mode == DropType.COPY) {
            FileMover.copyFiles(this, provider, monitor, cleanTargets);
        } else {
            FileMover.moveFiles(this, provider, monitor, cleanTargets);
        }
    }

    /** The subfolder of that name, created when it does not exist yet. */
    @Override
    public RemoteNode getChild(FileName accessPoint) throws ContentException {
        try {
            return wrapFolder(getFolder().loadChildByPath(accessPoint));
        } catch (ServiceException e) {
            throw new ContentException(e);
        }
    }

    @Override
    public RemoteNode resolve(FileName accessPoint) throws ContentException {
        return wrapFolder(getFolder().getChildByPath(accessPoint, 0));
    }

    /** A name for a new child that no child of this folder has yet. */
    @Override
    public String resolveName(String name) {
        return getFolder().uniqueName(name).getName();
    }

    /** Renames the given child of this folder. */
    @Override
    public void moveTo(FileNode3 store, FileName accessPoint) throws ContentException {
        try {
            ((ResourceNode<?>) store).getNativeItem().rename(accessPoint);
        } catch (StorageQuotaException e) {
            throw new ContentException(e);
        }
        fireEvent(Category.GENERAL, null);
    }

    @Override
    public Node3 getStore() {
        return (Node3) getRepository();
    }

    /** Space figures of the quota of the container the folder lies in. */
    @Override
    public SelectableNode getSelectableNode() {
        return getItem().getContainer().getFolderQuota().getSelectableNode();
    }

    public FolderView2[] listChildren(boolean reload) {
        try {
            return new FolderView2[] { new NodeListSource(getChildren(false)) };
        } catch (ContentException e) {
            log.warn("Could not list {}", this, e);
            return new FolderView2[0];
        }
    }

    public int countChildren() {
        try {
            return getFolder().countChildren();
        } catch (ContentException e) {
            log.warn("Could not count children of {}", this, e);
            return 0;
        }
    }

    public FolderType getContext() {
        return getFolder().getContext();
    }

    public void refresh() {
        getFolder().refresh();
    }
}
