/*
 * Supplies the folder-level steps of TransferTemplate. For a FolderItem2 target it creates the
 * folder with fetchChild, or reuses an existing child of element type 15, and stores it for
 * getResultFolder; any other existing child throws NameExistsException. For a RemoteNode target,
 * ensureFolder runs the base transferNode loop: createNode fetches the child folder, and
 * replaceNode looks up the existing one unless a remote item was expected. Conflict policies are
 * left to subclasses.
 */
package app.ui;

import java.io.IOException;

public abstract class FolderImpl extends TransferTemplate {

    /**
     * Only ever assigned, never cleared, so after a skipped transfer it still holds an earlier
     * folder.
     */
    private EntryNode resultFolder;

    @Override
    protected abstract ConflictPolicy resolveEntryConflict(FileName os, ElementKey key);

    @Override
    protected boolean overwriteEntry(FolderItem2 parent, FileName name, ElementKey collision) throws NameExistsException {
        throw new NameExistsException(collision);
    }

    @Override
    protected boolean overwriteFile(FolderItem2 parent, FileName name, FileItem collision) throws NameExistsException {
        // An existing child of element type 15 is reused as the result instead of being
        // overwritten.
        if (collision.getElementKey().getElementType() == 15) {
            resultFolder = (EntryNode) parent.wrapHandle(collision.getElementKey());
            return false;
        } else {
            throw new NameExistsException(collision.getElementKey());
        }
    }

    @Override
    protected FileNode3 replaceNode(RemoteNode parent, FileName ctx, boolean expectRemote) throws InterruptedException, FileItemException, ContentException {
        if (expectRemote) {
            // With expectRemote set, a clash marked for replacement is always an error.
            throw new FileItemException(ctx);
        } else {
            return parent.lookup(ctx);
        }
    }

    protected RemoteNode getChildFolder(RemoteNode parent, FileName ctx) throws ContentException {
        return parent.getChild(ctx);
    }

    @Override
    protected boolean transferFile(FolderItem2 parent, FileName name) throws ContentException {
        try {
            // A NameExistsException returns true, so TransferTemplate checks the name again.
            resultFolder = parent.fetchChild(name, 0L, 0L, null);
            return false;
        } catch (NameExistsException e) {
            return true;
        }
    }

    @Override
    protected FileNode3 createNode(RemoteNode parent, FileName ctx) throws ContentException {
        return getChildFolder(parent, ctx);
    }

    /**
     * Creates or resolves the folder with the given name under the given node
     */
    public RemoteNode ensureFolder(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException {
        return (RemoteNode) super.transferNode(parent, name, expectRemote);
    }

    public EntryNode getResultFolder() {
        return resultFolder;
    }

    @Override
    public FileNode3 transferNode(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException {
        // ensureFolder calls the base loop directly, so this override does not recurse.
        return ensureFolder(parent, name, expectRemote);
    }
}
