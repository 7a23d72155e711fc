/*
 * Acts as the read-only root of the virtual tree, whose children are only mounted entries. Mounts
 * are keyed by name, and a new mount replaces any entry under the same key. A mount can be left
 * out of the listed children and still be found by name.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Behaves like a folder, but only has mounted items as child nodes.
 */
public class RootFolder2 implements app.ui.DirectoryEntry, FolderEntry2 {
    /**
     * Maps every mount name to its factory, in insertion order, for lookup by name, whether or not
     * the mount is listed.
     */
    private final Map<FileName, ContentFactory<?>> mountedItems = Collections.synchronizedMap(new LinkedHashMap<FileName, ContentFactory<?>>(3));
    /**
     * Factories that getChildren lists; a mount made with inContents false is reachable only by
     * name.
     */
    private final Set<ContentFactory<?>> mountedChildren = Collections.synchronizedSet(new HashSet<ContentFactory<?>>());
    /**
     * File store returned for the root itself, built on this root.
     */
    private FileStore2 treeRoot = new RootOnlyStore(this);

    /**
     * Creates an empty root.
     */
    RootFolder2() {
        super();
    }

    void mount(FileName key, FolderEntry2 entry, boolean inContents) {
        mountInternal(key, new FolderMount(key, entry), inContents);
    }

    private void mountInternal(FileName key, ContentFactory<?> mountedItem, boolean inContents) {
        // put returns the factory previously under this key; dropping it from the children keeps a
        // remount from leaving a stale child.
        ContentFactory<?> removed = mountedItems.put(key, mountedItem);
        if (mountedItem != null) {
            mountedChildren.remove(removed);
        }
        if (inContents) {
            mountedChildren.add(mountedItem);
        }
    }

    void unmount(FileName key) {
        // Unmounting an unknown key changes nothing.
        ContentFactory<?> removed = mountedItems.remove(key);
        if (removed != null) {
            mountedChildren.remove(removed);
        }
    }

    void clearMounts() {
        mountedChildren.clear();
        mountedItems.clear();
    }

    /**
     * {@inheritDoc}.
     */
    public Collection<FileRequest> getChildren() {
        // Returns a copy, so callers can iterate while mounts change.
        return new ArrayList<FileRequest>(mountedChildren);
    }

    public Content getMountedItemNode(FileName name) {
        ContentFactory<?> holder = mountedItems.get(name);
        // Null when nothing is mounted under the name.
        return holder == null ? null : holder.getContent();
    }

    public FileRequest getMountedItem(FileName name) {
        return mountedItems.get(name);
    }

    /**
     * {@inheritDoc}.
     */
    public long getLastModified() {
        // The root keeps no time, so it reports the current time, and setLastModified ignores its
        // argument.
        return System.currentTimeMillis();
    }

    /**
     * {@inheritDoc}.
     */
    public void setLastModified(long lastModified) {}

    /**
     * {@inheritDoc}.
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean canCreateLinks() {
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean canCreateFolders() {
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    public FileName getName() {
        // The root has the empty name and an empty path.
        return FileName.EMPTY;
    }

    /**
     * {@inheritDoc}.
     */
    public boolean isTemporary() {
        return false;
    }

    /**
     * {@inheritDoc}.
     */
    public Path getPath() {
        return new Path();
    }

    @Override
    public String toString() {
        return "Root Content";
    }

    @Override
    public FileStore2 getFileSystem() {
        return treeRoot;
    }

}
