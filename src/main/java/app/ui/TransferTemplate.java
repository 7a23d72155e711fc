package app.ui;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Places one item under a parent, looping until a hook reports no name clash. The subclass hooks
 * decide what writing, replacing and resolving mean.
 */
public abstract class TransferTemplate {

    /**
     * Decides how to handle a name clash between an existing file and the file to transfer
     */
    protected abstract ConflictPolicy resolveFileConflict(FileName fileName, FileItem clash);

    protected abstract ConflictPolicy resolveEntryConflict(FileName fileName, ElementKey key);

    /**
     * It transfers a file to the given folder
     * @return a true value signals that a name clash occurred
     */
    protected abstract boolean transferFile(FolderItem2 parent, FileName name) throws IOException, InterruptedException, ContentException, StorageQuotaException, ExceededMaxFileSizeException;

    /**
     * Performs the transfer of a local file over the top of a existing file
     * returning true in case it has collided (the transfer fails for conflict with existing name).
     */
    protected abstract boolean overwriteFile(FolderItem2 parent, FileName name, FileItem collision) throws IOException, InterruptedException, NameExistsException, ContentException, StorageQuotaException, ExceededMaxFileSizeException;

    /**
     * Performs the transfer of a local file over the top of a colliding name
     * returning true in case it has collided (the transfer fails for conflict with existing name).
     */
    protected abstract boolean overwriteEntry(FolderItem2 folder, FileName name,  ElementKey collision) throws IOException, InterruptedException, NameExistsException, ContentException, StorageQuotaException, ExceededMaxFileSizeException;

    protected abstract FileNode3 createNode(RemoteNode parent, FileName ctx) throws IOException, InterruptedException, ContentException;

    protected abstract FileNode3 replaceNode(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException;

    protected abstract ConflictPolicy resolveNodeConflict(FileName name, FileNode3 choice, boolean expectRemote);

    protected FileName path;

    protected TransferTemplate() {
    }

    /**
     * Transfers the given name into the folder, resolving name clashes; returns false if it was skipped
     */
    public boolean transfer(FolderItem2 parent, FileName name) throws IOException, InterruptedException, NameExistsException, ContentException, StorageQuotaException, ExceededMaxFileSizeException {
        // path holds the current target name. RENAME swaps it for a copy name, and subclasses read
        // it from the hooks.
        path = name;
        ConflictPolicy clash = null;
        boolean retry;
        do {
            retry = false;
            ElementKey collision = null;
            FileItem vf = null;
            boolean exists = false;
            // A name this instance already wrote into the same folder defaults to RENAME. A
            // locked existing child found below switches it to REPLACE.
            if (seenPaths != null) {
                Collection forParent = seenPaths.get(parent.getRawKey());
                if (forParent != null && forParent.contains(path)) {
                    exists = true;
                    clash = ConflictPolicy.RENAME;
                }
            }
            try {
                AbstractFileItem2 node = parent.findChild(path);
                vf = node.getFile();
                collision = vf.getEntry();
                exists = true;
                if (node.isLockedForEdit()) {
                    clash = ConflictPolicy.REPLACE;
                }
            } catch (ContentException e) {
                // Deleted children count as absent. Other item errors propagate.
                if (!e.isDeleted()) {
                    throw e;
                }
            } catch (LocationException e) {
                // continue
            }
            if (!exists) {
                // Fallback lookup for entries without a file item. If found, vf stays null and the
                // entry hooks are used.
                collision = parent.getHandle().findChildRef(path);
                exists = (collision != null);
            }
            if (exists) {
                // we have a name clash
                if (clash == null) {
                    // The policy is asked only while clash is null. A RENAME decision stays in
                    // force, so a clash on the copy name renames again without asking.
                    if (vf != null) {
                        clash = resolveFileConflict(path, vf);
                    } else {
                        clash = resolveEntryConflict(path, collision);
                    }
                }
                assert clash != null;
                if (clash == ConflictPolicy.REPLACE) {
                    // Cleared so that a clash reported by the overwrite hook asks for a policy
                    // again.
                    clash = null;
                    if (vf != null) {
                        retry = overwriteFile(parent, path, vf);
                    } else {
                        retry = overwriteEntry(parent, path, collision);
                    }

                } else if (clash == ConflictPolicy.RENAME) {
                    path = path.createCopyName();
                    retry = true;
                } else if (clash == ConflictPolicy.FAIL) {
                    throw new NameExistsException(collision);
                } else if (clash == ConflictPolicy.SKIP) {
                    // SKIP is the only way to return false. Every completed transfer returns true.
                    return false;
                }
            } else {
                retry = transferFile(parent, path);
                // Only successful writes are recorded. Setting seenPaths to null turns this
                // tracking off.
                if (!retry && seenPaths != null) {
                    Collection<FileName> forAll = seenPaths.get(parent.getRawKey());
                    if (forAll == null) {
                        seenPaths.put(parent.getRawKey(), forAll = new HashSet<FileName>());
                    }
                    forAll.add(path);
                }
            }
        } while (retry);
        return true;
    }

    /**
     * returns the node that is placed under the parent node, resolving name clashes; null if it was skipped
     */
    public FileNode3 transferNode(RemoteNode parent, FileName name, boolean expectRemote) throws IOException, InterruptedException, FileItemException, ContentException {
        path = name;
        ConflictPolicy clash = null;
        boolean retry;
        FileNode3 result = null;
        do {
            retry = false;
            boolean exists = false;
            FileNode3 item = null;
            try {
                parent.setPermissions(10000);
                item = parent.lookup(path);
                exists = (item != null);
                // An existing item throws unless expectRemote equals whether it is an ItemResolver.
                if (exists && expectRemote != (item instanceof ItemResolver)) {
                    throw new FileItemException(path);
                }
            } catch (ContentException e) {
                if (!e.isDeleted()) {
                    throw e;
                }
            }
            if (exists) {
                // we have a name clash
                if (clash == null) {
                    clash = resolveNodeConflict(path, item, expectRemote);
                }
                assert clash != null;
                if (clash == ConflictPolicy.REPLACE) {
                    clash = null;
                    result = replaceNode(parent, path, expectRemote);
                    // A null result from a hook means loop again.
                    retry = result == null;
                } else if (clash == ConflictPolicy.RENAME) {
                    path = path.createCopyName();
                    retry = true;
                } else if (clash == ConflictPolicy.FAIL) {
                    throw new FileItemException(path);
                } else if (clash == ConflictPolicy.SKIP) {
                    return null;
                }
            } else {
                result = createNode(parent, path);
                retry = result == null;
            }
        } while (retry);
        return result;
    }

    /**
     * Keyed by parent folder key. It grows with every name written through this instance and is
     * never cleared here.
     */
    @Nullable
    protected Map<ElementKey, Collection<FileName>> seenPaths = new HashMap<>();
}
