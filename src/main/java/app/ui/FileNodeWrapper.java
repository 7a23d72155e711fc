/*
 * Adapts a resource node whose item is a FileNode2 and forwards each lookup to that node. The
 * node's current cache serves as the viewer, history keys map to the cache at that key, and sizes
 * are looked up at a given time.
 */
package app.ui;

/**
 * Wrapper around a file node that exposes its cached contents.
 *
 */
public class FileNodeWrapper extends ResourceNode implements ItemResolver {

    public FileNodeWrapper(AbstractLink item) {
        super(item);
    }

    public FileNode2 getFileNode() {
        // Casts the wrapped item, so an item that is not a FileNode2 throws ClassCastException
        // here and in every method that calls this.
        return (FileNode2) super.getItem();
    }

    public ManagedFile getFileContent() {
        return getFileNode().getCache();
    }

    @Override
    public Viewer getByKey(long historyKey) {
        return getFileNode().getCacheAt(historyKey);
    }

    @Override
    public boolean contains(Viewer entry) {
        // Entries that are not ManagedFile instances, null included, are never reported as
        // contained.
        if (entry instanceof ManagedFile) {
            ManagedFile urlResource = (ManagedFile) entry;
            return getFileNode().isCurrentCache(urlResource);
        } else {
            return false;
        }
    }

    @Override
    public boolean isLoaded() {
        return getFileNode().isMedia();
    }

    @Override
    public AbstractFileItem2 getItem() {
        return getFileNode();
    }

    @Override
    public long getSizeAt(long time) {
        return getFileNode().getSizeAt(time);
    }

    @Override
    public Viewer getViewer() {
        return getFileContent();
    }

}
