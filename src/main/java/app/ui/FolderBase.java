/*
 * Supplies the file-level steps of TransferTemplate. Each step gets the content through
 * getCurrentData, which opens it at most once per transfer with openFile(path, data). It then
 * hands that content to loadChild, runBulkOperation or create on the parent, and disposes and
 * clears it after success. The data object has to be set before a transfer starts, which
 * runWithData and visitWithData do. transfer and visitNode dispose any content still open in a
 * finally block and reset mode. transferNode is routed through visitNode so that cleanup also
 * applies there.
 */
package app.ui;

import java.io.IOException;

/**
 * Transfers single files, reading their content from an entry opened for the current transfer.
 */
public abstract class FolderBase extends TransferTemplate {

    /**
     * Opened lazily; it stays open across a retry after a name clash and is disposed either by the
     * step that succeeds or by the finally in transfer or visitNode.
     */
    private BaseEntry currentData;

    /**
     * Not cleared after a transfer, so a later openFile sees the last value set unless runWithData
     * or visitWithData replaces it.
     */
    private Object data;

    protected final CancellableMonitor monitor;

    /**
     * Starts null and is passed unchanged to loadChild and runBulkOperation.
     */
    protected Cancellable linkPolicy;

    /**
     * null until noteName runs, and reset to null only when the finally blocks find content still
     * open.
     */
    protected Integer mode;

    public FolderBase(CancellableMonitor monitor) {
        this.monitor = monitor;
        this.linkPolicy = null;
        this.mode = null;
    }

    protected abstract BaseEntry openFile(FileName sourceStream, Object data) throws IOException;

    protected void noteName(String name, FileEntry3 fileName) {
        // Ignores both arguments here and only sets mode to 0 before each load.
        mode = 0;
    }

    protected BaseEntry getCurrentData() throws IOException {
        if (currentData == null) {
            // Uses the inherited path at the moment of the first call; a later rename does not
            // reopen the content.
            currentData = openFile(path, data);
        }
        return currentData;
    }

    protected long getModificationDate() throws IOException {
        return getCurrentData().lastModified();
    }

    protected long getSize() throws IOException {
        return getCurrentData().getSize();
    }

    @Override
    protected boolean overwriteEntry(FolderItem2 parent, FileName name, ElementKey collision) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        try {
            // Both getCurrentData calls return the same opened content.
            noteName(name.getName(), getCurrentData());
            parent.loadChild(name, getCurrentData(), mode, linkPolicy, true, monitor);
            currentData.dispose();
            currentData = null;
            return false;
        } catch (NameExistsException e) {
            return true;
        }
    }

    @Override
    protected boolean overwriteFile(FolderItem2 parent, FileName name, FileItem collision) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        // The cast to VersionedFile below relies on this element type; the assert runs only when
        // assertions are enabled.
        assert collision.getElementKey().getElementType() == 18;
        try {
            noteName(name.getName(), getCurrentData());
            parent.runBulkOperation((VersionedFile) collision, getCurrentData(), false, mode, linkPolicy, monitor);
            currentData.dispose();
            currentData = null;
            return false;
        } catch (FailedTransactionException e) {
            return true;
        }
    }

    @Override
    protected FileNode3 replaceNode(RemoteNode parent, FileName collision, boolean f) throws IOException, InterruptedException, ContentException {
        this.path = collision;
        // Differs from createNode only in the final flag passed to create (true here, false
        // there).
        FileNode3 created = parent.create(getCurrentData(), collision, monitor, true);
        currentData.dispose();
        currentData = null;
        return created;
    }

    @Override
    protected boolean transferFile(FolderItem2 parent, FileName name) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        try {
            noteName(name.getName(), getCurrentData());
            parent.loadChild(name, getCurrentData(), mode, linkPolicy, false, monitor);
            currentData.dispose();
            currentData = null;
            return false;
        } catch (NameExistsException e) {
            return true;
        }
    }

    @Override
    protected FileNode3 createNode(RemoteNode parent, FileName ctx) throws IOException, InterruptedException, ContentException {
        FileNode3 created = parent.create(getCurrentData(), ctx, monitor, false);
        currentData.dispose();
        currentData = null;
        return created;
    }

    /**
     * Transfers a file to the given folder
     * @param data passed on when opening the file content
     */
    public boolean runWithData(FolderItem2 parent, FileName name, Object data) throws IOException, InterruptedException, NameExistsException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        this.data = data;
        return transfer(parent, name);
    }

    @Override
    public boolean transfer(FolderItem2 parent, FileName name) throws IOException, InterruptedException, NameExistsException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        try {
            return super.transfer(parent, name);
        } finally {
            if (currentData != null) {
                currentData.dispose();
                currentData = null;
                mode = null;
            }
        }
    }

    /**
     * Adds a file node to a remote tree
     */
    public ItemResolver visitWithData(RemoteNode parent, FileName collisionStreamName, boolean expectRemote, Object data) throws IOException, InterruptedException, FileItemException, ContentException {
        this.data = data;
        return visitNode(parent, collisionStreamName, expectRemote);
    }

    public ItemResolver visitNode(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException {
        try {
            // Calls the base loop directly, not this class's transferNode, so there is no
            // recursion.
            return (ItemResolver) super.transferNode(parent, name, expectRemote);
        } finally {
            if (currentData != null) {
                currentData.dispose();
                currentData = null;
                mode = null;
            }
        }
    }

    @Override
    public FileNode3 transferNode(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException {
        // Any caller of transferNode goes through visitNode and gets its cleanup.
        return visitNode(parent, name, expectRemote);
    }
}
